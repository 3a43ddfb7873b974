package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** One story or highlight item; selected marks it for a batch download. */
public class ReelsMediaItem {
    public String id;
    public boolean is_video;
    public String display_url;
    public List<VideoResource> video_resources;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class VideoResource {
        public String src;
    }
}
