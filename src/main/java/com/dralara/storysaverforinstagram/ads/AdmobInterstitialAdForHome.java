/*
 * Wraps a single AdMob interstitial for the launch screen: initInterstitialAd picks an ad unit
 * from the channel, attaches a listener and starts loading at once, and the listener keeps the
 * isLoaded flag in step with the SDK's load and close events. On a load failure, control passes to
 * HomeInterstitialAdHandle.initAd. showInterstitialAd puts up a progress dialog and posts a
 * message to the main-thread handler. One second later the handler closes the dialog and shows the
 * ad if the SDK reports it ready. The Context stored by init is shared with both the callbacks and
 * the handler, so init must run before show.
 */
package com.dralara.storysaverforinstagram.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dralara.storysaverforinstagram.R;
import com.dralara.storysaverforinstagram.ads.handle.HomeInterstitialAdHandle;

import app.analytics.EventLogger;
import app.config.AppGlobals;
import app.util.DebugChecker;
import app.util.LogConfig;

/**
 * 启动屏插屏广告位
 */
public class AdmobInterstitialAdForHome {
    /**
     * Fallback ad unit per channel, used only when initInterstitialAd gets an empty or null adId.
     */
    public static String PLACEMENT_ID_MID = "YOUR_ADMOB_HOME_MID_INTERSTITIAL_ID";
    public static String PLACEMENT_ID_HIGH = "YOUR_ADMOB_HOME_HIGH_INTERSTITIAL_ID";
    /**
     * Lazily created by getInstance and cleared by releaseRes, so callers should fetch it through
     * getInstance each time rather than keep a reference.
     */
    public static AdmobInterstitialAdForHome instance;
    public AdView adView;
    public Context mContext;
    public InterstitialAd interstitialAd;
    /**
     * Set by the listener callbacks, not by show; it stays false after a close until another load
     * succeeds.
     */
    public boolean isLoaded = false;
    public static final String TAG = "AdmobInterstitialAdForHome";
    /**
     * Starts as "", and a channel matching neither case keeps whatever value the last call left
     * here.
     */
    public String mPalcementId = "";


    /**
     * Returns adId unless TextUtils.isEmpty treats it as empty, e.g. ("", X) and (null, X) give X,
     * while ("abc", X) gives "abc".
     */
    private String getAdId(String adId, String defaultAdId) {
        String id = defaultAdId;
        if (!TextUtils.isEmpty(adId)) {
            id = adId;
        }
        return id;
    }

    /**
     * Once releaseRes has cleared the static field, the next call builds a new object with no ad,
     * context or dialog.
     */
    public static AdmobInterstitialAdForHome getInstance() {
        if (instance == null) {
            instance = new AdmobInterstitialAdForHome();
        }
        return instance;
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    /**
     * Builds a fresh InterstitialAd on every call, replacing any earlier one, and starts loading
     * it at once. channel must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public void initInterstitialAd(final Context context, final String channel, String adId) {
        // Splits the message into log-sized chunks
        String msg = "==========palcement_id_version=";
        while (msg.length() > 1998) {
            msg.substring(0, 1998);
            msg = msg.substring(1998);
        }
        // Kept for later use by the listener and the delayed handler, which run after this method
        // returns.
        mContext = context;
        // Only the two exact channel strings pick a unit, and each one falls back to its own
        // default when adId is empty.
        switch (channel) {
            case "ADMOB_MID":
                mPalcementId = getAdId(adId, PLACEMENT_ID_MID);
                break;
            case "ADMOB_HIGH":
                mPalcementId = getAdId(adId, PLACEMENT_ID_HIGH);
                break;
        }

        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only the flag is cleared here, so showing this ad again needs a fresh
                // initInterstitialAd.
                setIsLoaded(false);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                setIsLoaded(false);
                String msg = "=======onAdFailedToLoad=====启动插屏广告加载失败==error:" + channel;
                if (LogConfig.enabled && msg != null)
                    Log.e(Thread.currentThread().getName(), msg + " | ");
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_FAIL", "启动插屏广告加载失败");
                // Hands the launch slot to the handle class after clearing the flag, so a caller
                // checking isLoaded does not see a failed ad as ready.
                HomeInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (LogConfig.enabled)
                    Log.e(Thread.currentThread().getName(), "=======onAdLoaded==启动插屏广告加载成功=====" + " | ");
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_SUCCESS", "启动插屏广告加载成功");
                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = mContext;
                    String toastMsg = channel + "启动插屏广告加载成功" + "--AdId=" + mPalcementId;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_CLICK", "启动插屏广告点击");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts before this method returns, so onAdLoaded or onAdFailedToLoad may fire
        // soon after.
        interstitialAd.loadAd(adRequest);
        EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD", "启动插屏广告加载");
    }

    /**
     * Mirrors the listener flag; the handler does not read it and asks the SDK's own
     * interstitialAd.isLoaded instead.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Does nothing when no ad was ever built, so the singleton survives a release that comes
     * before any init.
     */
    public void releaseRes() {
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Shared between showInterstitialAd, which creates it, and the handler, which dismisses it.
     */
    public ProgressDialog pd;

    /**
     * The dialog uses the context passed here, but the ad is shown against mContext from init.
     * Nothing is checked here, so the handler copes with a null ad.
     */
    public void showInterstitialAd(Context context) {
        pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whatever thread called
     * show.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any Throwable from dismiss is only logged, so the checks below still run.
            if (pd != null && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Throwable e) {
                    String error = e.toString();
                    if (LogConfig.enabled && error != null)
                        Log.e(Thread.currentThread().getName(), error + " | ");
                }
            }
            // Shows nothing when init never set a context or the Activity is finishing.
            if (mContext == null)
                return;
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return;
            }

            if (interstitialAd != null) {
                // When the ad is not ready after the one-second wait, nothing is shown and no
                // retry is scheduled.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    EventLogger.getInstance(mContext).logEvent("AD_FIRST_SHOW", "启动插屏广告展示");
                    // Debug toast, switched on by the "video_download_info" preference
                    if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                            .getBoolean("video_download_info", false)) {
                        Context toastContext = mContext;
                        String toastMsg = "admob==首页 " + mPalcementId;
                        if (toastContext != null) {
                            Toast.makeText(toastContext, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Set whenever an ad object exists, whether or not it was ready to show.
                AppGlobals.initialized = true;
            }
        }
    };


}
