/*
 * Manages the start-up interstitial on the home screen as a singleton that is the listener of its
 * own com.facebook.ads InterstitialAd. initInterstitialAd fixes the placement id once, replaces
 * any earlier ad, requests a load and logs AD_FIRST_LOAD. onAdLoaded sets isLoaded, while onError
 * clears it and passes control to HomeInterstitialAdHandle.initAd. A dismissal clears isLoaded
 * without reloading, so initInterstitialAd must be called again for another show.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralara.storysaverforinstagram.ads.handle.HomeInterstitialAdHandle;

import app.log.LogUtils;
import app.analytics.EventLogger;
import app.config.AppGlobals;
import app.util.DebugChecker;
import app.util.LogConfig;

public class FaceBookInterstitialAdForHome implements InterstitialAdListener {
    public static final String TAG = "FaceBookInterstitialAdForHome";

    public final String PLACEMENT_ID_NORMAL = "YOUR_FB_HOME_PLACEMENT_ID";

    public static FaceBookInterstitialAdForHome instance;

    public String mPalcementId="";

    public Handler mHandler;

    public InterstitialAd ad;

    public Context mContext;

    /**
     * Reflects the callbacks only; showInterstitialAd relies on ad.isAdLoaded() instead.
     */
    public boolean isLoaded=false;

    public final int AD_NUMBER = 2;

    public static FaceBookInterstitialAdForHome getInstance() {
        if (instance == null) {
            instance = new FaceBookInterstitialAdForHome();
        }
        return instance;
    }


    public void initInterstitialAd(Context context,final String id){
        mContext=context;

        // Chosen once: while mPalcementId is empty, a null or empty id falls back to
        // PLACEMENT_ID_NORMAL, and after that the argument is ignored.
        mPalcementId = mPalcementId.equals("")?getAdId(id,PLACEMENT_ID_NORMAL):mPalcementId;

        // Each call destroys and replaces ad. The listener is set before loadAd so the callbacks
        // arrive here.
        if (ad != null) {
            ad.destroy();
        }
        ad=new InterstitialAd(context,mPalcementId);
        //registered as the callback
        ad.setAdListener(this);

        ad.loadAd();

        EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD","启动插屏广告加载");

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
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String msg ="error:"+ adError.getErrorMessage();
        if (LogConfig.enabled&&msg!=null) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join(msg, " | "));
        }

        setLoaded(false);

        EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_FAIL","启动插屏广告加载失败");

        // isLoaded is cleared before the handle runs, so the handle sees no loaded ad from this
        // class.
        HomeInterstitialAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (LogConfig.enabled) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join("=adLoaded 启动插屏广告加载成功=", " | "));
        }

        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            String msg = "FaceBook启动插屏广告加载成功--AdId="+mPalcementId;
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_SUCCESS","启动插屏广告加载成功");

        setLoaded(true);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onAdClicked(Ad ad) {

        EventLogger.getInstance(mContext).logEvent("AD_FIRST_CLICK","启动插屏广告点击");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * Shows the ad only if the SDK reports it loaded. A toast naming the placement follows when
     * the private preference video_download_info is true.
     */
    public void showInterstitialAd() {
        if (ad!=null) {
            if (ad.isAdLoaded()) {
                ad.show();
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_SHOW","启动插屏广告展示");
                if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)){
                    String msg = "facebook==首页 "+mPalcementId;
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                }
            }
            // Set whenever an ad object exists, even if it was not loaded and nothing was shown.
            AppGlobals.initialized = true;
        }
    }

    /**
     * Destroys the ad and clears the singleton only when an ad exists. The next getInstance
     * returns a fresh object whose placement id is chosen again.
     */
    public void releaseRes() {
        if (ad != null) {
            ad.destroy();
            instance = null;
        }
    }

}
