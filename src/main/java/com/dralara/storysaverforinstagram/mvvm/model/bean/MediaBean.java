package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** One IGTV post by shortcode (tv/{shortcode}/?__a=1). */
public class MediaBean {
    public Graphql graphql;

    public static class Graphql {
        public MediaDetailInfoBean.ShortcodeMedia shortcode_media;
    }
}
