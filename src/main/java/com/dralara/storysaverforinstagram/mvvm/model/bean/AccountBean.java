package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** A signed-in account: its id, the session cookie and the profile. */
public class AccountBean {
    public long userId;
    public String cookieString;
    public User user;
}
