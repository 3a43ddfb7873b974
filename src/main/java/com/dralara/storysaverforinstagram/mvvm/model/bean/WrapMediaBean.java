package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** An IGTV post and whether it was asked for to download it (else to view it). */
public class WrapMediaBean {
    public boolean download;
    public MediaBean mediaBean;
}
