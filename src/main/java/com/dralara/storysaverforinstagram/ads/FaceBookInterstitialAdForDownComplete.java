/*
 * Manages the interstitial shown after a download completes, as a singleton that listens to its
 * own com.facebook.ads InterstitialAd. initInterstitialAd fixes the placement id, replaces any
 * earlier ad and calls loadAds. onAdLoaded then sets isLoaded, while onError logs the failure and
 * passes control to DownCompleteInterstitialAdHandle.initAd. After each dismissal the same ad
 * object is loaded again, so it is ready for the next showInterstitialAd call without a new init.
 * releaseRes destroys the ad and drops the singleton.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralara.storysaverforinstagram.ads.handle.DownCompleteInterstitialAdHandle;

import app.log.LogUtils;
import app.analytics.EventLogger;
import app.util.DebugChecker;
import app.util.LogConfig;

public class FaceBookInterstitialAdForDownComplete implements InterstitialAdListener {
    public static final String TAG = "FaceBookInterstitialAdForDownComplete";

    public final String PLACEMENT_ID_NORMAL = "YOUR_FB_DOWN_COMPLETE_PLACEMENT_ID";

    public static FaceBookInterstitialAdForDownComplete instance;

    public String mPalcementId="";

    public Context mContext;

    public InterstitialAd ad;

    public Handler mHandler;

    public boolean isLoaded=false;

    public final int AD_NUMBER = 2;

    public static FaceBookInterstitialAdForDownComplete getInstance() {
        if (instance == null) {
            instance = new FaceBookInterstitialAdForDownComplete();
        }
        return instance;
    }


    public void initInterstitialAd(Context context,final String id){
        mContext=context;

        // The id is chosen only while mPalcementId is empty: a null or empty id gives
        // PLACEMENT_ID_NORMAL, and later calls keep the first result.
        mPalcementId = mPalcementId.equals("")?getAdId(id,PLACEMENT_ID_NORMAL):mPalcementId;

        // The ad before it is destroyed. The listener goes on before loadAds so the load's
        // callbacks reach this object.
        if (ad != null) {
            ad.destroy();
        }
        ad=new InterstitialAd(context,mPalcementId);
        //registered as the callback
        ad.setAdListener(this);

        loadAds();

    }

    /**
     * Each load request logs AD_DOWNLOAD_END_LOAD, including reloads after a dismissal. When there
     * is no ad, nothing is loaded or logged.
     */
    private void loadAds() {
        if (ad!=null) {
            ad.loadAd();
            EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD","下载完成插屏广告加载");
        }
    }

    private String getAdId(String input,String defId) {
        if (input == null || input.equals("")) {
            return defId;
        }

        return input;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        setLoaded(false);
        // Reloads the same InterstitialAd so that an ad is ready for the next finished download.
        loadAds();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String msg ="error:"+ adError.getErrorMessage();
        if (LogConfig.enabled&&msg!=null) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join(msg, " | "));
        }

        // isLoaded keeps its previous value here; the handle decides what happens after the
        // failure.
        EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_FAIL","下载完成插屏广告加载失败");

        DownCompleteInterstitialAdHandle.getInstance().initAd();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (LogConfig.enabled) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join("=adLoaded=", " | "));
        }

        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            String msg = "FaceBook下载完成插屏广告加载成功--AdId="+mPalcementId;
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_SUCCESS","下载完成插屏广告加载成功");

        setLoaded(true);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onAdClicked(Ad ad) {

        EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_CLICK","下载完成插屏广告点击");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void showInterstitialAd() {
        // show is called only on an existing ad that the SDK reports as loaded; the isLoaded field
        // is not consulted.
        if (ad!=null&&ad.isAdLoaded()) {
            ad.show();
            EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_SHOW","下载完成插屏广告展示");
            // The placement toast depends on the private preference video_download_info being
            // true, not on a debug build.
            if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .getBoolean("video_download_info", false)){
                String msg = "facebook==下载完成插屏广告 "+mPalcementId;
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The ad is destroyed and the singleton cleared only when an ad exists. getInstance then
     * builds a new object with an empty placement id, so the next init picks the id again.
     */
    public void releaseRes() {
        if (ad != null) {
            ad.destroy();
            instance = null;
        }
    }

}
