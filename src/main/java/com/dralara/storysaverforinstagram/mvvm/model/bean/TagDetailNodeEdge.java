package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One post of a hashtag page; selected marks it for a batch download. */
public class TagDetailNodeEdge {
    public Node node;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class Node {
        public String shortcode;
        public boolean is_video;
        public String display_url;
    }
}
