package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** The reels query (graphql): a highlight's items, or a user's current stories. */
public class HighLightReelsDetailBean {
    public Data data;

    public static class Data {
        public List<Reel> reels_media;
    }

    public static class Reel {
        public List<ReelsMediaItem> items;
    }
}
