package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** The story tray (api/v1/feed/reels_tray/): users with current stories. */
public class HomeStoryBean {
    public List<Tray> tray;

    public static class Tray {
        public long latest_reel_media;
        public User user;
    }
}
