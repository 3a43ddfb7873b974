/*
 * Holds the search response's account and hashtag lists, read only through getters; either list
 * stays null until a parser fills it.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** Search results (web/search/topsearch/): accounts and hashtags. */
public class SearchBean {
    private List<SearchUser> users;
    private List<Hashtag> hashtags;

    public List<SearchUser> getUsers() {
        return users;
    }

    public List<Hashtag> getHashtags() {
        return hashtags;
    }
}
