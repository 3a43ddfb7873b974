package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** A hashtag post and whether it was asked for to download it (else to view it). */
public class WrapMediaDetailInfoBean {
    private MediaDetailInfoBean mediaBean;
    private boolean download;

    public MediaDetailInfoBean getMediaBean() {
        return mediaBean;
    }

    public void setMediaBean(MediaDetailInfoBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
