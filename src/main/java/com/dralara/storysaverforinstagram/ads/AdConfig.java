package com.dralara.storysaverforinstagram.ads;

/**
 * The ad channels each slot can load, sent with the ad-configuration request. "FACEBOOK" and
 * "ADMOB_HIGH"/"ADMOB_MID" take the configured unit id, "ADMOB_DEF" and "FACEBOOK_DEF" the unit
 * built into their class.
 */
public class AdConfig {
    public static String[] HOME_INTERSTITIAL_ADS = {"FACEBOOK", "ADMOB_HIGH", "ADMOB_MID", "ADMOB_DEF", "FACEBOOK_DEF"};
    public static String[] MySTUDIO_ADS = {"FACEBOOK", "ADMOB_HIGH", "ADMOB_MID", "ADMOB_DEF"};
    public static String[] PLAY_COMPLETE_ADS = {"FACEBOOK", "ADMOB_HIGH", "ADMOB_MID", "ADMOB_DEF"};
    public static String[] DOWN_COMPLETE_ADS = {"FACEBOOK", "ADMOB_HIGH", "ADMOB_MID", "ADMOB_DEF"};
}
