package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The variables of a user's highlight query. */
public class UserDetailReelsVariablesParams {
    public String user_id;
}
