/*
 * Loads a single native ad for the studio screen through the Google Mobile Ads AdLoader and keeps
 * it in one shared instance made by getInstance. initNativeAdvancedAd picks the unit id from the
 * channel, registers a success listener that swaps in the new ad and an AdListener for failures
 * and clicks, then sends the request. Results arrive later in those callbacks, so callers check
 * isLoaded and getNativeAppInstallAd afterwards rather than right after the call. On failure
 * control passes to MyStudioAdHandle.getInstance().initAd(), and every stage records an
 * AD_STUDIO_* event through EventLogger.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.text.TextUtils;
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

public class AdmobAdvancedNAdForMyVideo {

    public static final String TAG = "AdmobAdvancedNAdForMyVideo";
    /**
     * Filled on the first getInstance call and returned on every later one, so all callers share
     * the ad and flag below.
     */
    public static AdmobAdvancedNAdForMyVideo instance;
    public UnifiedNativeAd mNativeAppInstallAd;
    /**
     * Set true by the success callback and false on a null ad, a failed load or releaseRes;
     * setIsLoaded can also change it from outside.
     */
    public boolean isLoaded = false;
    /**
     * Chosen in initNativeAdvancedAd from the channel; when the channel matches neither case it
     * keeps whatever value it had before.
     */
    public String mPalcementId = "";
    public static String PLACEMENT_ID_HIGH = "YOUR_ADMOB_NATIVE_HIGH_UNIT_ID";
    public static String PLACEMENT_ID_MID = "YOUR_ADMOB_NATIVE_MID_UNIT_ID";
    public int loadAdNumber = 0;
    public String channel;
    public AdView adView;
    public Context mContext;

    public AdmobAdvancedNAdForMyVideo() {
    }

    public String getChannel() {
        return channel;
    }

    public static AdmobAdvancedNAdForMyVideo getInstance() {

        if (instance == null) {
            instance = new AdmobAdvancedNAdForMyVideo();
        }
        return instance;
    }


    public UnifiedNativeAd getNativeAppInstallAd() {
        return mNativeAppInstallAd;
    }

    /**
     * Falls back to defaultId when adid is null or empty, so getAdId("", PLACEMENT_ID_HIGH) gives
     * PLACEMENT_ID_HIGH while getAdId("abc", PLACEMENT_ID_HIGH) gives "abc".
     */
    private String getAdId(String adid, String defaultId) {
        if (TextUtils.isEmpty(adid)) {
            return defaultId;
        }
        return adid;
    }

    public void initNativeAdvancedAd(Context context, String channel, String adId) {

        if (LogConfig.enabled) {
            LogUtils.log("Thread.currentThread()", LogUtils.append("==========palcement_id_version=", " | "));
        }
        // Context and channel are stored before the empty check, so even a call that loads nothing
        // replaces the mContext that earlier listeners use for their events.
        this.mContext = context;
        this.channel = channel;
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        // For example channel "ADMOB_MID" with adId null resolves to PLACEMENT_ID_MID, and a
        // non-empty adId overrides either default.
        switch (channel) {
            case "ADMOB_HIGH":
                mPalcementId = getAdId(adId, PLACEMENT_ID_HIGH);
                break;
            case "ADMOB_MID":
                mPalcementId = getAdId(adId, PLACEMENT_ID_MID);
                break;
        }
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // A null ad only clears the flag; the previously held ad stays in place.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                // Debug toast, shown only when the video_download_info flag is set
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    String toastMessage = channel + "工作室广告：成功";
                    if (context != null) {
                        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                String message = LogUtils.newBuilder("===工作室原生广告加载成功====").append(channel).toString();
                if (LogConfig.enabled && message != null) {
                    LogUtils.log("Thread.currentThread()", LogUtils.append(message, " | "));
                }
                setIsLoaded(true);
                // The flag goes true first, then the older ad is destroyed before being replaced,
                // so at most one native ad is held at a time.
                if (mNativeAppInstallAd != null) {
                    mNativeAppInstallAd.destroy();
                }
                mNativeAppInstallAd = unifiedNativeAd;

                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD_SUCCESS", "工作室原生广告加载成功");
            }
        });

        // Failure handling clears the flag and then calls MyStudioAdHandle.getInstance().initAd();
        // i is the error code from the SDK and is only logged.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (context.getSharedPreferences("video_download_info", 0).getBoolean("video_download_info", false)) {
                    String toastMessage = channel + "工作室广告：失败";
                    if (context != null) {
                        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                String message = LogUtils.concat("=========onAdFailedToLoad=======工作室原生广告加载失败=", i);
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
                    LogUtils.log("Thread.currentThread()", LogUtils.append("=========onAdOpened===工作室原生广告点击=====", " | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_CLICK", "工作室原生广告点击");
            }
        };
        // Both listeners must be attached before build(); loadAd returns at once, so the
        // AD_STUDIO_LOAD event below is logged before any callback runs.
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
        EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD", "工作室原生广告加载");
    }


    public boolean isLoaded() {
        return isLoaded;
    }


    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Destroys and nulls the held ad, so repeated calls are no-ops. isLoaded is cleared too.
     */
    public void releaseRes() {
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
            mNativeAppInstallAd = null;
        }
        setIsLoaded(false);
    }

}
