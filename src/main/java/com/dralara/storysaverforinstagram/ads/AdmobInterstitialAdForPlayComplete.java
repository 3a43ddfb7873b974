/*
 * Manages the AdMob interstitial shown after playback ends. initInterstitialAd records the context
 * and channel, picks an ad unit and loads through loadAds. Unlike the launch-screen slot, a close
 * here clears the flag and starts a new load, so the same object stays ready for repeated use. A
 * load failure hands over to PlayCompleteInterstitialAdHandle.initAd. showInterstitialAd shows a
 * progress dialog and posts a message to the main-thread handler. One second later the handler
 * removes the dialog and shows the ad if the SDK reports it loaded.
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
import com.dralara.storysaverforinstagram.ads.handle.PlayCompleteInterstitialAdHandle;

import app.analytics.EventLogger;
import app.util.DebugChecker;
import app.util.LogConfig;

/**
 * 播放完成插屏广告位
 */
public class AdmobInterstitialAdForPlayComplete {
    /**
     * Fallback units used by getAdId when the caller passes no ad unit id.
     */
    public static String PLACEMENT_ID_MID = "YOUR_ADMOB_PLAY_COMPLETE_MID_INTERSTITIAL_ID";
    public static String PLACEMENT_ID_HIGH = "YOUR_ADMOB_PLAY_COMPLETE_HIGH_INTERSTITIAL_ID";
    public static AdmobInterstitialAdForPlayComplete instance;
    public AdView adView;
    public Context mContext;
    public InterstitialAd interstitialAd;
    public boolean isLoaded = false;
    public static final String TAG = "AdmobInterstitialAdForPlayComplete";
    public String mPalcementId = "";
    /**
     * The last channel given to initInterstitialAd; null until the first call.
     */
    public String channel;

    /**
     * An empty or null adId gives defaultAdId, e.g. (null, PLACEMENT_ID_HIGH) gives
     * PLACEMENT_ID_HIGH.
     */
    private String getAdId(String adId, String defaultAdId) {
        String id = defaultAdId;
        if (!TextUtils.isEmpty(adId)) {
            id = adId;
        }
        return id;
    }

    /**
     * Lazily created; after releaseRes clears the field, the next call returns a new,
     * uninitialised object.
     */
    public static AdmobInterstitialAdForPlayComplete getInstance() {
        if (instance == null) {
            instance = new AdmobInterstitialAdForPlayComplete();
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    public void initInterstitialAd(final Context context, final String channel, String adId) {
        // Splits the message into log-sized chunks
        String msg = "==========palcement_id_version=";
        while (msg.length() > 1998) {
            msg.substring(0, 1998);
            msg = msg.substring(1998);
        }
        mContext = context;
        // Stored so other code can read it through getChannel; the listener instead uses the
        // captured parameter.
        this.channel = channel;
        // A channel matching neither case leaves mPalcementId as it was, "" on the first call.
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
                setIsLoaded(false);
                // Reloads right after a close, so the next showInterstitialAd usually finds a
                // ready ad without calling init again.
                loadAds();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                String msg = "=======onAdFailedToLoad===播放完成插屏广告加载失败====error:" + error;
                if (LogConfig.enabled && msg != null)
                    Log.e(Thread.currentThread().getName(), msg + " | ");
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_FAIL", "播放完成插屏广告加载失败");
                if (DebugChecker.isDebuggable(mContext)) {
                    // Uses the context passed to init, which stays fixed for this listener even if
                    // a later init changes mContext.
                    Context toastContext = context;
                    String toastMsg = "AdMob------播放完成插屏广告加载失败" + "--AdId=" + mPalcementId;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Passes the play-complete slot to the handle class; unlike the home slot, the
                // flag is not cleared here.
                PlayCompleteInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String msg = "=======onAdLoaded=播放完成插屏广告加载成功======" + channel;
                if (LogConfig.enabled && msg != null)
                    Log.e(Thread.currentThread().getName(), msg + " | ");
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_SUCCESS", "播放完成插屏广告加载成功");
                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = mContext;
                    String toastMsg = channel + "播放完成插屏广告加载成功" + "--AdId=" + mPalcementId;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_CLICK", "播放完成插屏广告点击");
            }
        });
        // The first load goes through the same guarded path that onAdClosed uses for reloads.
        loadAds();
    }

    /**
     * Sends a new request to the current ad object and logs a load event; it does nothing once
     * releaseRes has nulled the ad.
     */
    private void loadAds() {
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD", "播放完成插屏广告加载");
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Only acts when an ad exists, and clearing the instance makes getInstance build a fresh
     * object next time.
     */
    public void releaseRes() {
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }

    /**
     * Every change is logged when logging is on, which shows the order of load, close and reload
     * events.
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
        String msg = "isLoaded-----" + isLoaded;
        if (LogConfig.enabled && msg != null) {
            Log.e(Thread.currentThread().getName(), msg + " | ");
        }
    }

    public ProgressDialog pd;

    /**
     * Does nothing before init or after release, so no dialog is left waiting for a message.
     */
    public void showInterstitialAd(Context context) {
        if (interstitialAd != null) {
            pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A failed dismiss is only logged, so the ad can still be shown.
            if (pd != null && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Throwable e) {
                    String error = e.toString();
                    if (LogConfig.enabled && error != null)
                        Log.e(Thread.currentThread().getName(), error + " | ");
                }
            }
            // Nothing is shown when no context was set or the Activity is finishing.
            if (mContext == null)
                return;
            // An Activity that is finishing gets no ad, which avoids showing an ad over a closing
            // screen.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing())
                    return;
            }

            if (interstitialAd != null) {
                // Checks the SDK's readiness rather than the isLoaded field; an ad not ready after
                // the one-second delay is skipped.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_SHOW", "播放完成插屏广告展示");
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
            }
        }
    };



}
