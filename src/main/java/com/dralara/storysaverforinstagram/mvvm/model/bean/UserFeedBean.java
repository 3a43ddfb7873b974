package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.List;

/** A page of a user's feed (api/v1/feed/user/{id}/?max_id=): next_max_id is the next page's max_id. */
public class UserFeedBean {
    public List<Item> items;
    public boolean more_available;
    public String next_max_id;
}
