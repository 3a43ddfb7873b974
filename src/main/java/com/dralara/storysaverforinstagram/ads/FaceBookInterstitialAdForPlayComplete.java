/*
 * Manages the interstitial shown after playback completes, as a singleton listening to its own
 * com.facebook.ads InterstitialAd. initInterstitialAd fixes the placement id once, replaces any
 * earlier ad and calls loadAds, which requests a load and logs it. onAdLoaded sets isLoaded, and
 * onError logs the failure and passes control to PlayCompleteInterstitialAdHandle.initAd. Each
 * dismissal reloads the same ad so it is ready for the next showInterstitialAd. releaseRes
 * destroys the ad and drops the singleton.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dralara.storysaverforinstagram.ads.handle.PlayCompleteInterstitialAdHandle;

import app.log.LogUtils;
import app.analytics.EventLogger;
import app.util.DebugChecker;
import app.util.LogConfig;

public class FaceBookInterstitialAdForPlayComplete implements InterstitialAdListener {
    public static final String TAG = "FaceBookInterstitialAdForPlayComplete";

    public final String PLACEMENT_ID_NORMAL = "YOUR_FB_PLAY_COMPLETE_PLACEMENT_ID";

    public static FaceBookInterstitialAdForPlayComplete instance;

    public String mPalcementId="";

    public Handler mHandler;

    public InterstitialAd ad;

    public Context mContext;

    public boolean isLoaded=false;

    public final int AD_NUMBER = 2;

    public static FaceBookInterstitialAdForPlayComplete getInstance() {
        if (instance == null) {
            instance = new FaceBookInterstitialAdForPlayComplete();
        }
        return instance;
    }


    public void initInterstitialAd(Context context,final String id){
        mContext=context;

        // Chosen once: while mPalcementId is empty, a null or empty id gives PLACEMENT_ID_NORMAL,
        // and later arguments are ignored.
        mPalcementId = mPalcementId.equals("")?getAdId(id,PLACEMENT_ID_NORMAL):mPalcementId;

        // The earlier ad is destroyed before it is replaced. The listener is set before loadAds so
        // that this load's callbacks arrive here.
        if (ad != null) {
            ad.destroy();
        }
        ad=new InterstitialAd(context,mPalcementId);
        //registered as the callback
        ad.setAdListener(this);
        loadAds();

    }

    /**
     * Logs AD_PLAY_END_LOAD for each request, including reloads after a dismissal. When ad is
     * null, nothing is loaded or logged.
     */
    private void loadAds() {
        if (ad!=null) {
            ad.loadAd();
            EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD","播放完成插屏广告加载");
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
        // Reloading right after a dismissal keeps an ad ready for the next completed playback.
        loadAds();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        String msg ="error:"+ adError.getErrorMessage();

        if (LogConfig.enabled&&msg!=null) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join(msg, " | "));
        }
        EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_FAIL","播放完成插屏广告加载失败");
        // isLoaded keeps its previous value; the handle decides what runs after the failure.
        PlayCompleteInterstitialAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (LogConfig.enabled) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join("=adLoaded=", " | "));
        }

        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            String msg = "FaceBook播放完成插屏广告加载成功--AdId="+mPalcementId;
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_SUCCESS","播放完成插屏广告加载成功");

        setLoaded(true);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onAdClicked(Ad ad) {

        EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_CLICK","播放完成插屏广告点击");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * When LogConfig.enabled is true, each change of the flag is also written to the log, so loads
     * and dismissals can be followed there.
     */
    public void setLoaded(boolean loaded) {
        isLoaded = loaded;


        String msg1="isLoaded-----"+isLoaded;
        if (LogConfig.enabled&&msg1!=null) {
            LogUtils.logWithThread("Thread.currentThread()", LogUtils.join(msg1, " | "));
        }
    }

    public void showInterstitialAd() {
        if (ad!=null) {
            // Shows the ad only when the SDK reports it loaded; isLoaded is not consulted, and a
            // toast follows when the preference video_download_info is true.
            if (ad.isAdLoaded()) {
                ad.show();
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_SHOW","播放完成插屏广告展示");
                if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)){
                    String msg = "facebook==首页 "+mPalcementId;
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Destroys the ad and clears the singleton only when an ad exists. The next getInstance gives
     * a fresh object whose placement id is chosen again.
     */
    public void releaseRes() {
        if (ad != null) {
            ad.destroy();
            instance = null;
        }
    }

}
