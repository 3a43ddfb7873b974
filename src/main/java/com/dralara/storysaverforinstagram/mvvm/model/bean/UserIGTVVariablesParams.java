package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The variables of a user's IGTV query: the user and the cursor of the page. */
public class UserIGTVVariablesParams {
    public String id;
    public String after;
}
