package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One account row of the search results. */
public class SearchUser {
    public User user;
}
