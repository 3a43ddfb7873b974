package com.dralara.storysaverforinstagram.ads;

/**
 * One ad channel of the ad configuration: the network's channel name (e.g. "ADMOB_HIGH") and its
 * ad unit id ("" for the unit built into the network's class).
 */
public class AdItem {
    public String ad_id;
    public String name;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
