/*
 * Loads a single native ad for the studio screen through the Google Mobile Ads AdLoader, holding
 * the ad and a loaded flag in one shared instance from getInstance. initNativeAdvancedAd settles
 * the unit id, registers a listener that swaps in each loaded ad plus an AdListener for failure
 * and click, and then requests the ad, whose result arrives later in those callbacks. On failure
 * it calls MyStudioAdHandle.getInstance().initAd(), and it logs the same AD_STUDIO_* event names
 * as AdmobAdvancedNAdForMyVideo, so analytics cannot tell the two loaders apart by event name.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle;

import app.analytics.EventLogger;
import app.util.LogConfig;
import app.log.LogUtils;

public class AdmobDefAdvancedNAdForMyVideo {

    public static final String TAG = "AdmobDefAdvancedNAdForMyVideo";
    public static AdmobDefAdvancedNAdForMyVideo instance;
    public UnifiedNativeAd mNativeAppInstallAd;
    public boolean isLoaded = false;
    public String mPalcementId = "";
    public String PLACEMENT_ID_NORMAL = "YOUR_ADMOB_NATIVE_STUDIO_UNIT_ID";
    public int loadAdNumber = 0;
    public AdView adView;
    public Context mContext;


    public AdmobDefAdvancedNAdForMyVideo() {
    }

    /**
     * Lazily creates the single instance on first use; later calls return the same object and its
     * held ad.
     */
    public static AdmobDefAdvancedNAdForMyVideo getInstance() {

        if (instance == null) {
            instance = new AdmobDefAdvancedNAdForMyVideo();
        }
        return instance;
    }


    public UnifiedNativeAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    /**
     * Null or "" yields defaultId; any other string is returned as is.
     */
    private String getAdId(String adid, String defaultId) {
        if ((adid == null) || (adid.equals(""))) {
            return defaultId;
        }
        return adid;
    }

    public void initNativeAdvancedAd(Context context, String placementId) {
        if (LogConfig.enabled) {
            LogUtils.log("Thread.currentThread()", LogUtils.append("==========palcement_id_version=", " | "));
        }
        this.mContext = context;

        // Only the first call picks the id: with mPalcementId still "", the passed placementId is
        // used, or PLACEMENT_ID_NORMAL if that is null or empty; after that new placementId values
        // are ignored, so "x" then "y" keeps "x".
        mPalcementId = getAdId(mPalcementId.equals("") ? placementId : mPalcementId, PLACEMENT_ID_NORMAL);

        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // A null result clears the flag but keeps the earlier ad.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                // Debug toast, shown only when the video_download_info flag is set
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    if (context != null) {
                        Toast.makeText(context, "admob_def工作室原生广告加载成功：成功", Toast.LENGTH_SHORT).show();
                    }
                }
                if (LogConfig.enabled) {
                    LogUtils.log("Thread.currentThread()", LogUtils.append("=========工作室原生广告加载成功====admob_def====", " | "));
                }
                // Flag first, then the old ad is destroyed before the new one is stored, so the
                // instance never holds two ads.
                setIsLoaded(true);
                if (mNativeAppInstallAd != null) {
                    mNativeAppInstallAd.destroy();
                }
                mNativeAppInstallAd = unifiedNativeAd;

                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD_SUCCESS", "工作室原生广告加载成功");

            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Failure order is optional toast, log with error code i, AD_STUDIO_LOAD_FAIL,
                // flag cleared, then the handle's initAd, which therefore sees isLoaded already
                // false.
                super.onAdFailedToLoad(i);
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    if (context != null) {
                        Toast.makeText(context, "admob_def工作室原生广告加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                String message = LogUtils.concat("======admob_def===工作室原生广告加载失败=======i=", i);
                if (LogConfig.enabled && message != null) {
                    LogUtils.log("Thread.currentThread()", LogUtils.append(message, " | "));
                }

                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD_FAIL", "工作室原生广告加载失败");
                setIsLoaded(false);
                MyStudioAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (LogConfig.enabled) {
                    LogUtils.log("Thread.currentThread()", LogUtils.append("=====admob_def====工作室原生广告点击========", " | "));
                }

                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_CLICK", "工作室原生广告点击");
            }
        };
        // loadAd does not wait for the result, so AD_STUDIO_LOAD is logged before either callback
        // fires.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
        if (LogConfig.enabled) {
            LogUtils.log("Thread.currentThread()", LogUtils.append("admob_def工作室原生广告加载", " | "));
        }

        EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD", "工作室原生广告加载");
    }


    public boolean isLoaded() {
        return isLoaded;
    }


    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Destroys and nulls the held ad, so a repeat call does nothing. isLoaded is cleared too.
     */
    public void releaseRes() {
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
            mNativeAppInstallAd = null;
        }
        setIsLoaded(false);
    }

}
