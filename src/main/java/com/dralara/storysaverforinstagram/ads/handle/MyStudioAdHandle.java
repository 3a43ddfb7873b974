/*
 * Routes native-ad loading for the Downloaded list slot to one of three network loaders, chosen by
 * the network name it is given, and reports whether any of them holds an ad. The handle and each
 * loader are process-wide singletons, so load, isLoadSuccess and release all act on the same
 * shared state. Calling release drops every loader's ad and resets the handle together.
 */
package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;

import com.dralara.storysaverforinstagram.ads.AdmobAdvancedNAdForMyVideo;
import com.dralara.storysaverforinstagram.ads.AdmobDefAdvancedNAdForMyVideo;
import com.dralara.storysaverforinstagram.ads.FaceBookNativeAdForMyStudio;

/** The native ad slot of the Downloaded list ("my studio"). */
public class MyStudioAdHandle extends AdHandle {
    private static MyStudioAdHandle instance;

    /**
     * Synchronized, so threads racing on the first call all get the same instance.
     */
    public static synchronized MyStudioAdHandle getInstance() {
        if (instance == null) {
            instance = new MyStudioAdHandle();
        }
        return instance;
    }

    @Override
    void load(Context context, String name, String adId) {
        // ADMOB_HIGH and ADMOB_MID share one loader and pass the name on. Any other name falls to
        // the inherited initAd(), while a null name throws at the switch before any case is tried.
        switch (name) {
            case "FACEBOOK":
                FaceBookNativeAdForMyStudio.getInstance().initNativeAd(context, adId);
                break;
            case "ADMOB_HIGH":
            case "ADMOB_MID":
                AdmobAdvancedNAdForMyVideo.getInstance().initNativeAdvancedAd(context, name, adId);
                break;
            case "ADMOB_DEF":
                AdmobDefAdvancedNAdForMyVideo.getInstance().initNativeAdvancedAd(context, adId);
                break;
            default:
                initAd();
        }
    }

    /** True when one of the slot's networks holds a loaded native ad. */
    public static boolean isLoadSuccess() {
        return FaceBookNativeAdForMyStudio.getInstance().isLoaded()
                || AdmobAdvancedNAdForMyVideo.getInstance().isLoaded()
                || AdmobDefAdvancedNAdForMyVideo.getInstance().isLoaded();
    }

    public static void release() {
        FaceBookNativeAdForMyStudio.getInstance().releaseRes();
        AdmobAdvancedNAdForMyVideo.getInstance().releaseRes();
        AdmobDefAdvancedNAdForMyVideo.getInstance().releaseRes();
        getInstance().reset();
    }
}
