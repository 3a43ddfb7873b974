/*
 * Picks the label shown with an ad. When isShowAdName or the boolean preference
 * "video_download_info" is set, it returns "network==id" built from a shortened ad ID. Otherwise
 * it returns the given name, or an empty string when that name is null or empty.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;

public class AdUtil {
    /**
     * 是否显示广告标题,预期的结果是默认false即默认不显示,但若要求显示就要打开videodownloadinfo
     */
    public static boolean isShowAdName = false;

    public static String showAdNameTitle(Context context, String adName, String network, String adId) {
        if (isShowAdName || context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
            if (network.equals("facebook")) {
                adId = adId.substring(adId.lastIndexOf("_") + 1, adId.length());
            }

            if (network.equals("admob") || network.equals("admob-def")) {
                adId = adId.substring(adId.lastIndexOf("/") + 1, adId.length());
            }

            // For example an admob ID "a/12345678901" keeps "12345678901" after the slash, which
            // has 11 characters and so is cut to "8901".
            if (adId.length() > 10) {
                adId = adId.substring(adId.length() - 4);
            }

            adName = network + "==" + adId;
            return adName;
        } else if (adName != null && !adName.equals("")) {
            return adName;
        } else {
            return "";
        }
    }
}
