package com.dralara.storysaverforinstagram.mvvm.model.bean;

import java.util.Set;

/** The signed-in accounts, stored as JSON in the prefs. */
public class AllAccountBean {
    public Set<AccountBean> accountBeanSet;
}
