/*
 * Loads the play-complete interstitial through one of three network loaders picked by name, and
 * frees all three at once. The handle and the loaders are singletons, so every caller shares their
 * state.
 */
package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;

import com.dralara.storysaverforinstagram.ads.AdmobDefInterstitialAdForPlayComplete;
import com.dralara.storysaverforinstagram.ads.AdmobInterstitialAdForPlayComplete;
import com.dralara.storysaverforinstagram.ads.FaceBookInterstitialAdForPlayComplete;

/** The play-complete interstitial slot. */
public class PlayCompleteInterstitialAdHandle extends AdHandle {
    private static PlayCompleteInterstitialAdHandle instance;

    public static synchronized PlayCompleteInterstitialAdHandle getInstance() {
        if (instance == null) {
            instance = new PlayCompleteInterstitialAdHandle();
        }
        return instance;
    }

    @Override
    void load(Context context, String name, String adId) {
        // Matching is exact and case-sensitive: "ADMOB_HIGH" and "ADMOB_MID" reach the same loader
        // with the name passed through, and "ADMOB_DEF" reaches its own; anything else calls
        // initAd() instead of loading.
        switch (name) {
            case "FACEBOOK":
                FaceBookInterstitialAdForPlayComplete.getInstance().initInterstitialAd(context, adId);
                break;
            case "ADMOB_HIGH":
            case "ADMOB_MID":
                AdmobInterstitialAdForPlayComplete.getInstance().initInterstitialAd(context, name, adId);
                break;
            case "ADMOB_DEF":
                AdmobDefInterstitialAdForPlayComplete.getInstance().initInterstitialAd(context, adId);
                break;
            default:
                initAd();
        }
    }

    /**
     * Frees the resources of each network, whichever one loaded, before resetting the handle.
     */
    public static void release() {
        FaceBookInterstitialAdForPlayComplete.getInstance().releaseRes();
        AdmobInterstitialAdForPlayComplete.getInstance().releaseRes();
        AdmobDefInterstitialAdForPlayComplete.getInstance().releaseRes();
        getInstance().reset();
    }
}
