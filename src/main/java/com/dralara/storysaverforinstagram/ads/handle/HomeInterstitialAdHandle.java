/*
 * Runs the home interstitial slot as one shared instance. Its load() has a network class for each
 * of the five names in AdConfig.HOME_INTERSTITIAL_ADS, and any other name falls through to the
 * next channel. release() frees all four networks and rewinds the waterfall to its first channel.
 */
package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;

import com.dralara.storysaverforinstagram.ads.AdmobDefInterstitialAdForHome;
import com.dralara.storysaverforinstagram.ads.AdmobInterstitialAdForHome;
import com.dralara.storysaverforinstagram.ads.FaceBookDefInterstitialAdForHome;
import com.dralara.storysaverforinstagram.ads.FaceBookInterstitialAdForHome;

/** The home (launch) interstitial slot. */
public class HomeInterstitialAdHandle extends AdHandle {
    private static HomeInterstitialAdHandle instance;

    public static synchronized HomeInterstitialAdHandle getInstance() {
        if (instance == null) {
            instance = new HomeInterstitialAdHandle();
        }
        return instance;
    }

    @Override
    void load(Context context, String name, String adId) {
        switch (name) {
            case "FACEBOOK":
                FaceBookInterstitialAdForHome.getInstance().initInterstitialAd(context, adId);
                break;
            case "ADMOB_HIGH":
            case "ADMOB_MID":
                // The high and mid AdMob channels share one class, which receives the name to tell
                // them apart.
                AdmobInterstitialAdForHome.getInstance().initInterstitialAd(context, name, adId);
                break;
            case "ADMOB_DEF":
                AdmobDefInterstitialAdForHome.getInstance().initInterstitialAd(context, adId);
                break;
            case "FACEBOOK_DEF":
                // Per AdConfig, this channel uses the unit built into its class rather than a
                // configured id.
                FaceBookDefInterstitialAdForHome.getInstance().initInterstitialAd(context, adId);
                break;
            default:
                // For example, with channels [FACEBOOK, X, ADMOB_DEF], X lands here and initAd()
                // starts ADMOB_DEF at once.
                initAd();
        }
    }

    public static void release() {
        FaceBookInterstitialAdForHome.getInstance().releaseRes();
        AdmobInterstitialAdForHome.getInstance().releaseRes();
        AdmobDefInterstitialAdForHome.getInstance().releaseRes();
        // The default Facebook unit is torn down with facebookDestroy, while the other networks
        // use releaseRes.
        FaceBookDefInterstitialAdForHome.getInstance().facebookDestroy();
        getInstance().reset();
    }
}
