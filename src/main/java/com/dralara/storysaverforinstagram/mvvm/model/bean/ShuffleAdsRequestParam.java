/*
 * Collects the fields of the ad-configuration request through setters alone. Because the class has
 * no getters, its private fields can only be read by reflection. A setter that is never called
 * leaves its field at null or 0.
 */
package com.dralara.storysaverforinstagram.mvvm.model.bean;

/** The ad-configuration request: the channels each slot supports and what identifies the app. */
public class ShuffleAdsRequestParam {
    private String actionId;
    /**
     * There is one channel list per ad slot: home screen, my studio, play complete and download
     * complete.
     */
    private String homeScreenSuportAdChannels;
    private String mystudioSupportedChannels;
    private String playCompleteAccSuportAdChannels;
    private String downCompleteAccSuportAdChannels;
    /**
     * Stored as ints rather than booleans, so any int the caller passes is kept as given.
     */
    private int isNeedZonecode;
    private int isNotShuffle;
    /**
     * appVerName and appVerCode identify the build and pkgName the package; nothing here checks
     * them against the running app.
     */
    private String appVerName;
    private int appVerCode;
    private String umengChannel;
    private String pkgName;
    private String module;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setHomeScreenSuportAdChannels(String homeScreenSuportAdChannels) {
        this.homeScreenSuportAdChannels = homeScreenSuportAdChannels;
    }

    public void setMystudioSupportedChannels(String mystudioSupportedChannels) {
        this.mystudioSupportedChannels = mystudioSupportedChannels;
    }

    public void setPlayCompleteAccSuportAdChannels(String playCompleteAccSuportAdChannels) {
        this.playCompleteAccSuportAdChannels = playCompleteAccSuportAdChannels;
    }

    public void setDownCompleteAccSuportAdChannels(String downCompleteAccSuportAdChannels) {
        this.downCompleteAccSuportAdChannels = downCompleteAccSuportAdChannels;
    }

    public void setIsNeedZonecode(int isNeedZonecode) {
        this.isNeedZonecode = isNeedZonecode;
    }

    public void setIsNotShuffle(int isNotShuffle) {
        this.isNotShuffle = isNotShuffle;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
