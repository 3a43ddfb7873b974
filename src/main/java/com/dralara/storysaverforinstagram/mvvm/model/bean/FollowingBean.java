package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** The accounts a user follows (api/v1/friendships/{id}/following/). */
public class FollowingBean {
    public List<User> users;
}
