/*
 * Loads the Facebook Audience Network native ad for the studio screen and holds it in one shared
 * instance from getInstance. initNativeAd fixes the placement id on its first call, builds a new
 * NativeAd, clears isLoaded and starts an asynchronous load. The listener sets isLoaded on
 * success, logs AD_STUDIO events and shows toasts in debuggable builds. Callers read the ad
 * through getNextNativeAd once isLoaded returns true, and releaseRes destroys it.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle;
import com.dralara.storysaverforinstagram.app.VideoDownApplication;

import app.analytics.EventLogger;
import app.log.LogUtils;
import app.util.LogConfig;
import app.util.DebugChecker;

//工作室原生广告
public class FaceBookNativeAdForMyStudio {

    /**
     * Returned by getAdId when the placement id passed to initNativeAd is null or "".
     */
    public final String PLACEMENT_ID_NORMAL = "352936375680955_352937832347476";//默认广告位id

    public static final String TAG = "FaceBookNativeAdForMyStudio";
    public NativeAd nativeAd; //原生广告
    public boolean isLoaded = false;//是否加载成功

    /**
     * Set by the first initNativeAd call and reused afterwards.
     */
    public String mPalcementId="";
    public static FaceBookNativeAdForMyStudio instance;
    public Context mContext;

    public FaceBookNativeAdForMyStudio() {

    }

    //传入的id为空时使用默认id
    private String getAdId(String placementId,String defaultId) {
        // A blank but non-empty id such as " " passes through unchanged.
        if (placementId == null || placementId.equals("")) {
            return defaultId;
        }
        return placementId;
    }

    public static FaceBookNativeAdForMyStudio getInstance() {
        if (instance == null) {
            instance = new FaceBookNativeAdForMyStudio();
        }
        return instance;
    }
    /**
     * May return an ad that is still loading or failed; callers need isLoaded to know which.
     */
    public NativeAd getNextNativeAd(){
        return nativeAd;
    }

    public void initNativeAd(final Context context, String placementId) {
        mContext = context;
        // Example: a first call with "Y" stores "Y", and a later call with "" or "Z" still uses
        // "Y".
        mPalcementId = mPalcementId.equals("")?getAdId(placementId, PLACEMENT_ID_NORMAL):mPalcementId;
        // A new NativeAd replaces the previous reference on every call and is not loaded yet.
        nativeAd = new NativeAd(mContext, mPalcementId);
        setIsLoaded(false);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Toasts appear only in debuggable builds and only when the captured context is
                // not null.
                if (DebugChecker.INSTANCE.isDebuggable(VideoDownApplication.Companion.getContext())) {
                    if (context != null) {
                        Toast.makeText(context, "fb：工作室原生广告加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                String str = "facebook 工作室原生广告加载失败" + adError.getErrorMessage();
                if (LogConfig.enabled && str != null) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(str, " | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD_FAIL", "工作室原生广告加载失败");
                // A failed load hands over to MyStudioAdHandle.initAd(); isLoaded stays false.
                MyStudioAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (DebugChecker.INSTANCE.isDebuggable(VideoDownApplication.Companion.getContext())) {
                    if (context != null) {
                        Toast.makeText(context, "fb工作室原生广告加载成功：成功", Toast.LENGTH_SHORT).show();
                    }
                }
                if (LogConfig.enabled ) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(" fb工作室原生广告加载成功===facebook" , " | "));
                }
                // isLoaded is set true only here and cleared by initNativeAd and releaseRes.
                setIsLoaded( true);
                EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD_SUCCESS", "工作室原生广告加载成功");

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }
        });

        // The load is asynchronous, so AD_STUDIO_LOAD is logged before the outcome is known.
        nativeAd.loadAd();

        EventLogger.getInstance(mContext).logEvent("AD_STUDIO_LOAD", "工作室原生广告加载");

    }

    public boolean isLoaded() {

        return isLoaded;
    }


    /**
     * If destroy throws, isLoaded keeps its old value and the exception is only logged.
     */
    public void releaseRes() {

        if (nativeAd != null) {
            try {
                nativeAd.destroy();
                isLoaded = false;
            } catch (Exception e) {
                String str= e.toString();
                if (LogConfig.enabled && str!=null ){
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format( str , " | "));

                }
            }
        }
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }


}
