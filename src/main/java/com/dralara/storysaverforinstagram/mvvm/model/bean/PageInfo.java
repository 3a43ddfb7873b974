package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The paging part of a graphql list: the cursor of the next page. */
public class PageInfo {
    public Boolean has_next_page;
    public String end_cursor;
}
