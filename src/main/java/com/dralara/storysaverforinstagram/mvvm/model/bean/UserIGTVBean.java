/*
 * Maps one page of a user's IGTV query: data.user.edge_felix_video_timeline holds the videos and
 * page_info, whose end_cursor requests the next page.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A page of a user's IGTV videos (graphql). */
public class UserIGTVBean {
    public Data data;

    public static class Data {
        public UserNode user;
    }

    public static class UserNode {
        public Timeline edge_felix_video_timeline;
    }

    public static class Timeline {
        public PageInfo page_info;
        public List<IGTVUserEdge> edges;
    }
}
