package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The variables of the post query. */
public class MediaDetailInfoVariablesParams {
    public String shortcode;
}
