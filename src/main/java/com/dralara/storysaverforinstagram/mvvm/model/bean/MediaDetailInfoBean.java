/*
 * Mirrors the post query's response, where the post sits at data.shortcode_media; ShortcodeMedia
 * is reused by the IGTV response too.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** One post by shortcode (graphql). */
public class MediaDetailInfoBean {
    public Data data;

    public static class Data {
        public ShortcodeMedia shortcode_media;
    }

    /** A post: its media URLs, owner and caption. */
    public static class ShortcodeMedia {
        public String shortcode;
        public boolean is_video;
        public String title;
        public String display_url;
        public String video_url;
        public Owner owner;
        /**
         * The caption text sits three levels down, so the first caption is
         * edge_media_to_caption.edges[0].node.text, and an empty edges list has no text to read.
         */
        public Captions edge_media_to_caption;
    }

    public static class Owner {
        public String username;
        public String profile_pic_url;
    }

    public static class Captions {
        public List<CaptionEdge> edges;
    }

    public static class CaptionEdge {
        public CaptionNode node;
    }

    public static class CaptionNode {
        public String text;
    }
}
