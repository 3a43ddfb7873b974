package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One IGTV video; selected marks it for a batch download. */
public class IGTVUserEdge {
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
        public String title;
        public String display_url;
    }
}
