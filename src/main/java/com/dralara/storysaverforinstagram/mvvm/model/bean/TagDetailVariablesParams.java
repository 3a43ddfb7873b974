package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The variables of the hashtag query: the tag and the cursor of the page. */
public class TagDetailVariablesParams {
    private String tag_name;
    private String after;

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setAfter(String after) {
        this.after = after;
    }
}
