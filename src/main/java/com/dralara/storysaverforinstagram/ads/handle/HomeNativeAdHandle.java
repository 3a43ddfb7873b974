/*
 * Runs the home native ad slot as one shared instance, with a load() that maps three channel names
 * to their native ad classes. Any other name skips to the next channel, and this includes
 * "FACEBOOK_DEF", which has no class here. releaseRes() frees the three networks and rewinds the
 * waterfall.
 */
package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;

import com.dralara.storysaverforinstagram.ads.AdmobAdvancedNAdForHome;
import com.dralara.storysaverforinstagram.ads.AdmobDefAdvancedNAdForHome;
import com.dralara.storysaverforinstagram.ads.FaceBookNativeAdForHome;

/** The home native ad slot. */
public class HomeNativeAdHandle extends AdHandle {
    private static HomeNativeAdHandle instance;

    public static synchronized HomeNativeAdHandle getInstance() {
        if (instance == null) {
            instance = new HomeNativeAdHandle();
        }
        return instance;
    }

    @Override
    void load(Context context, String name, String adId) {
        switch (name) {
            case "FACEBOOK":
                FaceBookNativeAdForHome.getInstance().initNativeAd(context, adId);
                break;
            case "ADMOB_HIGH":
            case "ADMOB_MID":
                // Both AdMob ranks load through one advanced native class, which receives the
                // name.
                AdmobAdvancedNAdForHome.getInstance().initNativeAdvancedAd(context, name, adId);
                break;
            case "ADMOB_DEF":
                AdmobDefAdvancedNAdForHome.getInstance().initNativeAdvancedAd(context, adId);
                break;
            default:
                // An unknown name tries the next channel at once, until the list runs out.
                initAd();
        }
    }

    public static void releaseRes() {
        FaceBookNativeAdForHome.getInstance().releaseRes();
        AdmobAdvancedNAdForHome.getInstance().releaseRes();
        AdmobDefAdvancedNAdForHome.getInstance().releaseRes();
        // Only the position is reset, so the same channel list is tried again from its start.
        getInstance().reset();
    }
}
