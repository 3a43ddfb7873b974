/*
 * Runs the download-complete interstitial slot as one shared instance. AdHandle picks each channel
 * in turn, and load() maps the channel's name to one of three network classes. Any other name
 * calls initAd() again to try the next channel, and this includes "FACEBOOK_DEF", which this slot
 * has no class for. release() frees the three networks and rewinds the waterfall.
 */
package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;

import com.dralara.storysaverforinstagram.ads.AdmobDefInterstitialAdForDownComplete;
import com.dralara.storysaverforinstagram.ads.AdmobInterstitialAdForDownComplete;
import com.dralara.storysaverforinstagram.ads.FaceBookInterstitialAdForDownComplete;

/** The download-complete interstitial slot. */
public class DownCompleteInterstitialAdHandle extends AdHandle {
    private static DownCompleteInterstitialAdHandle instance;

    /**
     * Synchronized, so concurrent first calls build a single instance.
     */
    public static synchronized DownCompleteInterstitialAdHandle getInstance() {
        if (instance == null) {
            instance = new DownCompleteInterstitialAdHandle();
        }
        return instance;
    }

    @Override
    void load(Context context, String name, String adId) {
        switch (name) {
            case "FACEBOOK":
                FaceBookInterstitialAdForDownComplete.getInstance().initInterstitialAd(context, adId);
                break;
            case "ADMOB_HIGH":
            case "ADMOB_MID":
                // Both AdMob ranks share one class, and the channel name is passed along with the
                // id.
                AdmobInterstitialAdForDownComplete.getInstance().initInterstitialAd(context, name, adId);
                break;
            case "ADMOB_DEF":
                AdmobDefInterstitialAdForDownComplete.getInstance().initInterstitialAd(context, adId);
                break;
            default:
                // An unknown name moves on at once. Past the last channel, initAd() returns and
                // the slot loads nothing.
                initAd();
        }
    }

    public static void release() {
        FaceBookInterstitialAdForDownComplete.getInstance().releaseRes();
        AdmobInterstitialAdForDownComplete.getInstance().releaseRes();
        AdmobDefInterstitialAdForDownComplete.getInstance().releaseRes();
        // reset() keeps the channel list, so the next initAd() starts again from the first
        // channel.
        getInstance().reset();
    }
}
