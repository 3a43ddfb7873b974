package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One highlight of a user: its id opens its items. */
public class EdgeX {
    public Node node;

    public static class Node {
        public String id;
        public String title;
        public Cover cover_media_cropped_thumbnail;
    }

    public static class Cover {
        public String url;
    }
}
