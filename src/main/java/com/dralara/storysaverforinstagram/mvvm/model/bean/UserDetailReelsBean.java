/*
 * Maps a user's highlight query response, with the highlights at
 * data.user.edge_highlight_reels.edges, one EdgeX each.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A user's highlights (graphql). */
public class UserDetailReelsBean {
    public Data data;

    public static class Data {
        public UserNode user;
    }

    public static class UserNode {
        public Reels edge_highlight_reels;
    }

    public static class Reels {
        public List<EdgeX> edges;
    }
}
