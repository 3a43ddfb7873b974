/*
 * Starts the app's ad providers in a fixed order. initAllAds asks AdTrafficControl to choose an ad
 * type, registers test devices with the Facebook Audience Network SDK, and then starts the Enjoy
 * splash and list ads with the application context. The placement-version constants and the static
 * flags hold global state that initFacebookAd resets.
 */
package com.dralara.storysaverforinstagram.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dralara.storysaverforinstagram.ads.enjoy.AdEnjoyadsSplashScreenAd;
import com.dralara.storysaverforinstagram.ads.enjoy.EnjoyAdListUtils;
import com.facebook.ads.AdSettings;

import app.util.LogConfig;

import java.util.ArrayList;
import java.util.Collection;

public class AdsInitUtil {
    public static String TAG = "AdsInitUtil";

    /**
     * 版本一
     */
    public static final int PLACEMENT_ID_VERSION_NORMAL = 1;
    /**
     * 版本二
     */
    public static final int PLACEMENT_ID_VERSION_LABS = 2;
    /**
     * 版本三
     */
    public static final int PLACEMENT_ID_VERSION_LITE = 3;
    static public Boolean is_ads_init = false;
    /**
     * Reset to PLACEMENT_ID_VERSION_NORMAL on every initFacebookAd call, so any other value set
     * before init is lost.
     */
    static public int placement_id_version = PLACEMENT_ID_VERSION_NORMAL;

    @SuppressLint("DefaultLocale")
    public static void initAllAds(Context context, Handler handler) {
        if (LogConfig.enabled) {
            Log.e(Thread.currentThread().getName(), "initAllAds" + " | ");
        }
        AdTrafficControl.getInstance().getShuffleAdType(context, handler);
        initFacebookAd(context, handler);
        AdEnjoyadsSplashScreenAd.getInstance().onLoadAd(context.getApplicationContext());
        EnjoyAdListUtils.INSTANCE.loadAd(context.getApplicationContext());
    }

    public static void initFacebookAd(Context context, Handler handler) {
        // Each call sets the version back to normal before the test devices are registered.
        placement_id_version = PLACEMENT_ID_VERSION_NORMAL;
        Collection<String> testAd = new ArrayList<>();
        testAd.add("YOUR_TEST_DEVICE_HASH_1");
        testAd.add("YOUR_TEST_DEVICE_HASH_2");
        testAd.add("YOUR_TEST_DEVICE_HASH_3");
        testAd.add("YOUR_TEST_DEVICE_HASH_4");
        testAd.add("YOUR_TEST_DEVICE_HASH_5");
        testAd.add("YOUR_TEST_DEVICE_HASH_6");
        testAd.add("YOUR_TEST_DEVICE_HASH_7");
        // Registers the listed device hashes with the Audience Network SDK, so those devices get
        // test ads instead of live ones.
        AdSettings.addTestDevices(testAd);
    }

}
