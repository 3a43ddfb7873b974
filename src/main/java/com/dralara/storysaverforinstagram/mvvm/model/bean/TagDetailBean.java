package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A hashtag's page (graphql): top posts and the paged recent posts. */
public class TagDetailBean {
    public Data data;

    public static class Data {
        public HashtagInfo hashtag;
    }

    public static class HashtagInfo {
        public String name;
        public String profile_pic_url;
        public Edges edge_hashtag_to_top_posts;
        public Edges edge_hashtag_to_media;
    }

    public static class Edges {
        public PageInfo page_info;
        public List<TagDetailNodeEdge> edges;
    }
}
