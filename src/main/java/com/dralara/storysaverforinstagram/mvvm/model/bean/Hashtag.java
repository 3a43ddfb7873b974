package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One hashtag row of the search results. */
public class Hashtag {
    public HashTagDetail hashtag;
}
