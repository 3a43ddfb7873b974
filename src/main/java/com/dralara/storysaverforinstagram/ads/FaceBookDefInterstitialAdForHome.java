/*
 * Wraps one com.facebook.ads InterstitialAd for the home screen in a lazily created singleton that
 * is also its own listener. initInterstitialAd fixes the placement id, replaces any earlier ad,
 * starts a load and logs the request. The SDK then calls onAdLoaded or onError, which set isLoaded
 * and log events, and on failure control passes to HomeInterstitialAdHandle.initAd. showAd
 * displays the ad only when the SDK reports it loaded. A dismissal clears isLoaded without
 * starting a new load, so initInterstitialAd must be called again before the next show.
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

import app.analytics.EventLogger;
import app.config.AppGlobals;
import app.util.DebugChecker;

public class FaceBookDefInterstitialAdForHome implements InterstitialAdListener {
    public static final String TAG = "FaceBookDefInterstitialAdForHome";

    public final String PLACEMENT_ID_NORMAL = "YOUR_FB_DEF_HOME_PLACEMENT_ID";

    public static FaceBookDefInterstitialAdForHome instance;

    /**
     * Empty until the first initInterstitialAd call; once set, later calls keep it, so the first
     * id wins. Example: init with null stores PLACEMENT_ID_NORMAL, and a later init with another
     * id still loads PLACEMENT_ID_NORMAL.
     */
    public String mPalcementId="";

    public Handler mHandler;

    public InterstitialAd ad;

    public Context mContext;

    /**
     * Tracks load state from the callbacks: true after onAdLoaded, false after onError or a
     * dismissal. showAd does not read it and asks the SDK through ad.isAdLoaded() instead.
     */
    public boolean isLoaded=false;

    public final int AD_NUMBER = 2;

    /**
     * Creates the object on the first call and returns the same one afterwards; this class has no
     * way to reset it.
     */
    public static FaceBookDefInterstitialAdForHome getInstance() {
        if (instance == null) {
            instance = new FaceBookDefInterstitialAdForHome();
        }
        return instance;
    }

    /**
     * Releases the current SDK ad, if any. The field keeps pointing at the destroyed object until
     * initInterstitialAd replaces it.
     */
    public void facebookDestroy() {
        if (ad!=null){
            ad.destroy();
        }
    }

    public void initInterstitialAd(Context context,final String id){
        mContext=context;

        // getAdId maps a null or empty id to PLACEMENT_ID_NORMAL; this runs only while
        // mPalcementId is still empty.
        mPalcementId = mPalcementId.equals("")?getAdId(id,PLACEMENT_ID_NORMAL):mPalcementId;

        // Every call swaps in a new InterstitialAd, destroying the one before it. The listener is
        // set before loadAd so all callbacks for this load reach this object.
        facebookDestroy();
        ad=new InterstitialAd(context,mPalcementId);
        //registered as the callback
        ad.setAdListener(this);

        ad.loadAd();

        String msg = "---facebook==def---预加载成功";

        // long messages are taken in chunks of 1998 characters
        while (msg.length() > 1998) {
            msg = msg.substring(1998);
        }

        // The debug-only toast and the event below are issued right after loadAd is requested and
        // before any callback, so they mark the request rather than a finished load.
        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            Toast.makeText(mContext,"---facebook==def---预加载成功",Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(mContext).logEvent("AD_OUTPUT_PRELOADING_SUCCESS","facebook_def");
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
        String msg = "facebook-def---加载失败==error:"+adError.getErrorMessage();

        // long messages are taken in chunks of 1998 characters
        while (msg.length() > 1998) {
            msg = msg.substring(1998);
        }

        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            Toast.makeText(mContext,"FaceBook--def--插屏广告加载失败--AdId=",Toast.LENGTH_SHORT).show();
        }

        setLoaded(false);

        EventLogger.getInstance(mContext).logEvent("ADS_INTERSTITIAL_LOAD_FAIL","facebook_def");

        // A failed load hands over to HomeInterstitialAdHandle, which decides what to load next;
        // isLoaded is already false when it runs.
        HomeInterstitialAdHandle.getInstance().initAd();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        String msg = "facebook-def----加载成功";

        // long messages are taken in chunks of 1998 characters
        while (msg.length() > 1998) {
            msg = msg.substring(1998);
        }

        if (DebugChecker.INSTANCE.isDebuggable(mContext)&&mContext!=null) {
            msg = "FaceBook--def--插屏广告加载成功--AdId="+mPalcementId;
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }

        EventLogger.getInstance(mContext).logEvent("ADS_INTERSTITIAL_LOAD_SUCCESS","facebook_def");

        EventLogger.getInstance(mContext).logEvent("AD_OUTPUT_LOADING_SUCCESS","facebook_def");

        setLoaded(true);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void onAdClicked(Ad ad) {

        EventLogger.getInstance(mContext).logEvent("ADS_INTERSTITIAL_CLICK","facebook_def");

        EventLogger.getInstance(mContext).logEvent("AD_OUTPUT_SHOW_CLICK","facebook_def");
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    /**
     * Nothing happens when no ad exists; otherwise the ad is shown only if the SDK reports the
     * current one loaded.
     */
    public void showAd() {
        if (ad!=null){
            if (ad.isAdLoaded()){

                String msg = "facebook-def----展示成功";

                // long messages are taken in chunks of 1998 characters
                while (msg.length() > 1998) {
                    msg = msg.substring(1998);
                }

                EventLogger.getInstance(mContext).logEvent("ADS_INTERSTITIAL_SHOW","facebook_def");

                EventLogger.getInstance(mContext).logEvent("AD_OUTPUT_SHOW_SUCCESS","facebook_def");

                ad.show();

                // This toast naming the placement depends on the private preference
                // video_download_info being true, not on a debug build.
                if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)) {
                    msg = "facebook_def==首页 " + mPalcementId;
                    Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                }
            }
            // Set whenever an ad object exists, whether or not it was loaded and shown.
            AppGlobals.initialized = true;
        }
    }


}
