/*
 * Loads one Facebook Audience Network native ad for the home screen and keeps it for the UI to
 * read. Callers reach a lazily created shared instance through getInstance, call initNativeAd to
 * start an asynchronous load, then check isLoaded and take the ad with getNextNativeAd. The
 * placement id is fixed by the first initNativeAd call, and later calls reuse it whatever id they
 * pass. Listener callbacks update isLoaded, log analytics events and show a toast in debuggable
 * builds, while releaseRes destroys the current ad.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.dralara.storysaverforinstagram.ads.handle.HomeNativeAdHandle;
import com.dralara.storysaverforinstagram.app.VideoDownApplication;

import app.analytics.EventLogger;
import app.log.LogUtils;
import app.util.LogConfig;
import app.util.DebugChecker;

//首页原生广告
public class FaceBookNativeAdForHome {
    /**
     * Fallback id that getAdId returns when initNativeAd receives null or an empty string.
     */
    public final String PLACEMENT_ID_NORMAL = "352936375680955_353737072267552";//默认广告位id
    public static  final String TAG="FaceBookNativeAdForHome";
    public NativeAd nativeAd; //原生广告

    public boolean isLoaded = false;//是否加载成功

    public static FaceBookNativeAdForHome instance;
    public Context mContext;
    /**
     * Empty until the first initNativeAd call and never reset afterwards.
     */
    public String mPalcementId="";

    public FaceBookNativeAdForHome() {

    }

    //传入的id为空时使用默认id
    private String getAdId(String placementId,String defaultId) {
        // Only null and "" fall back, so a blank string such as " " is returned unchanged.
        if (placementId == null || placementId.equals("")) {
            return defaultId;
        }
        return placementId;
    }

    /**
     * Creates the shared instance on first use; the constructor is public, so separate instances
     * can still be built.
     */
    public static FaceBookNativeAdForHome getInstance() {
        if (instance == null) {
            instance = new FaceBookNativeAdForHome();
        }
        return instance;
    }
    /**
     * Returns the latest ad even while it is loading or after it failed; isLoaded tells the two
     * apart.
     */
    public NativeAd getNextNativeAd(){
      return nativeAd;
    }

    public void initNativeAd(final Context context, String placementId) {
        if (LogConfig.enabled) {
            LogUtils.LogE("Thread.currentThread()",
                    LogUtils.format("facebook Native ads manager init" , " | "));
        }
        mContext =context;
        // Example: initNativeAd(ctx, "") stores PLACEMENT_ID_NORMAL, so a later initNativeAd(ctx,
        // "X") still loads PLACEMENT_ID_NORMAL.
        mPalcementId = mPalcementId.equals("")?getAdId(placementId, PLACEMENT_ID_NORMAL):mPalcementId;
        // Each call builds a new NativeAd and overwrites the previous reference, which is not
        // loaded until its own onAdLoaded.
        nativeAd = new NativeAd(context, mPalcementId);
        setIsLoaded(false);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The toast needs both a debuggable application context and a non-null captured
                // context.
                if (DebugChecker.INSTANCE.isDebuggable(VideoDownApplication.Companion.getContext())) {
                    if (context != null) {
                        Toast.makeText(context, "fb首页广告：失败", Toast.LENGTH_SHORT).show();
                    }
                }
                String str = "facebook 首页原生广告加载失败" + adError.getErrorMessage();
                if (LogConfig.enabled && str != null) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(str, " | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD_FAIL", "首页原生广告加载失败");
                // On failure control passes to HomeNativeAdHandle.initAd(); isLoaded stays false.
                HomeNativeAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (DebugChecker.INSTANCE.isDebuggable(VideoDownApplication.Companion.getContext())) {
                    if (context != null) {
                        Toast.makeText(context, "fb首页广告：成功", Toast.LENGTH_SHORT).show();
                    }
                }
                if (LogConfig.enabled) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format("facebook 首页原生广告加载成功" , " | "));
                }
                // This is the only place isLoaded becomes true; initNativeAd and releaseRes set it
                // back to false.
                setIsLoaded(true);
                EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD_SUCCESS", "首页原生广告加载成功");

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // loadAd returns before the result arrives, so the AD_BANNER_LOAD event below is logged
        // whatever the outcome.
        nativeAd.loadAd();

        EventLogger.getInstance(mContext).logEvent("AD_BANNER_LOAD", "首页原生广告加载");

    }

    public boolean isLoaded() {

        return isLoaded;
    }


    /**
     * isLoaded is cleared only when destroy does not throw, and an exception is logged, not
     * rethrown. The nativeAd reference itself is kept.
     */
    public void releaseRes() {

        if (nativeAd != null) {
            try {
                nativeAd.destroy();
                isLoaded = false;
            } catch (Exception e) {
                String str = e.toString();
                if(LogConfig.enabled  && str != null ){

                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(str, " | "));
                }
            }
        }
    }

   public void setIsLoaded(boolean isLoaded){
        this.isLoaded=isLoaded;
   }
}
