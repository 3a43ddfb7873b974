/*
 * Holds one feed post as parsed from the service, with its image, video, caption and owner parts;
 * an album nests further Items through carousel_media.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A feed post. media_type 1 is a photo, 2 a video, 8 an album of carousel_media. */
public class Item {
    public String code;
    public int media_type;
    public ImageVersions image_versions2;
    public List<Url> video_versions;
    public List<Item> carousel_media;
    public Caption caption;
    public User user;
    /**
     * Not part of the post's data: it starts false and changes only through setSelected.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static class ImageVersions {
        public List<Url> candidates;
    }

    public static class Url {
        public String url;
    }

    public static class Caption {
        public String text;
    }
}
