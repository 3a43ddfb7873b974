/*
 * Holds one home-screen native ad loaded through the Google Mobile Ads AdLoader and shared through
 * a lazily created instance. initNativeAdvancedAd records the context and channel, picks the
 * placement ID from the passed ID or the channel's default, registers a loaded listener and an ad
 * listener, then starts the load. A successful load destroys any ad held before and keeps the new
 * one with isLoaded set. A failure clears isLoaded and calls HomeNativeAdHandle.initAd(), so the
 * next attempt starts from that handler. When the boolean preference "video_download_info" is on,
 * each result also shows a toast naming the channel.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics.EventLogger;
import app.util.LogConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dralara.storysaverforinstagram.ads.handle.HomeNativeAdHandle;

public class AdmobAdvancedNAdForHome {
    public static String PLACEMENT_ID_MID = "YOUR_ADMOB_NATIVE_MID_PLACEMENT_ID";
    public static String PLACEMENT_ID_HIGH = "YOUR_ADMOB_NATIVE_HIGH_PLACEMENT_ID";
    public static final String TAG = "AdmobAdvancedNAdForHome";

    public static AdmobAdvancedNAdForHome instance;
    public Context mContext;
    public boolean isLoaded = false;
    public String mPalcementId = "";
    public UnifiedNativeAd mNativeAppInstallAd;
    public String channel;
    public int loadAdNumber = 0;

    public AdView adView;

    public static AdmobAdvancedNAdForHome getInstance() {
        if (instance == null) {
            instance = new AdmobAdvancedNAdForHome();
        }
        return instance;
    }

    // Builds the debug line only; no log output is produced.
    private static void debugLog(String msg) {
        if (LogConfig.enabled && msg != null) {
            String line = msg + " | " + Thread.currentThread().getName();
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * A null or empty server ID falls back to the default, so getAdId("", PLACEMENT_ID_MID)
     * returns PLACEMENT_ID_MID.
     */
    private String getAdId(String serverConfigID, String defaultAdID) {
        return TextUtils.isEmpty(serverConfigID) ? defaultAdID : serverConfigID;
    }


    public void initNativeAdvancedAd(final Context context, final String channel, String adId) {
        debugLog("==========palcement_id_version=");
        // Context and channel are stored before the empty check, so an empty channel still
        // overwrites them but starts no load.
        mContext = context;
        this.channel = channel;
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // Any channel other than these two cases keeps mPalcementId from an earlier call, or the
        // empty string on the first call, and the loader is still built with it.
        switch (channel) {
            case "ADMOB_MID":
                mPalcementId = getAdId(adId, PLACEMENT_ID_MID);
                break;
            case "ADMOB_HIGH":
                mPalcementId = getAdId(adId, PLACEMENT_ID_HIGH);
                break;
        }

        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad counts as a failed load but keeps any ad already held.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    if (context != null) {
                        Toast.makeText(context, channel + "首页原生广告：成功", Toast.LENGTH_SHORT).show();
                    }
                }
                String info = "=========首页原生广告加载成功========" + channel;
                debugLog(info);
                setIsLoaded(true);
                // The new ad replaces the stored reference, and the one it replaces is destroyed.
                if (mNativeAppInstallAd != null) {
                    mNativeAppInstallAd.destroy();
                }
                mNativeAppInstallAd = unifiedNativeAd;
                EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD_SUCCESS", "首页原生广告加载成功");
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    if (context != null) {
                        Toast.makeText(context, channel + "首页原生广告：失败", Toast.LENGTH_SHORT).show();
                    }
                }
                String info = "=========onAdFailedToLoad=======首页原生广告加载失败=";
                debugLog(info + errorCode);
                EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD_FAIL", "首页原生广告加载失败");
                setIsLoaded(false);
                // Control goes back to HomeNativeAdHandle.initAd(), so any further attempt is
                // driven from that handler rather than from this class.
                HomeNativeAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the user clicks on an ad.
                super.onAdOpened();
                String info = "=========onAdOpened====首页原生广告点击====" + channel;
                debugLog(info);
                EventLogger.getInstance(mContext).logEvent("AD_BANNER_CLICK", "首页原生广告点击");
            }
        });
        AdLoader adLoader = builder.build();
        // loadAd only starts the request, so the load event is logged before either listener has
        // run.
        adLoader.loadAd(new AdRequest.Builder().build());
        EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD", "首页原生广告加载");
    }


    /**
     * Returns null before the first successful load and after releaseRes; after a failed reload it
     * still returns the older ad while isLoaded is false.
     */
    public UnifiedNativeAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }


    /**
     * Destroys the held ad and clears both the reference and the flag; a new initNativeAdvancedAd
     * call is needed before another ad is available.
     */
    public void releaseRes() {
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
            mNativeAppInstallAd = null;
        }
        setIsLoaded(false);
    }


}
