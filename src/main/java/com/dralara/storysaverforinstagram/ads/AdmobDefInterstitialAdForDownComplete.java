/*
 * Keeps one process-wide interstitial ad for the moment a download finishes, built on the Google
 * Mobile Ads InterstitialAd. initInterstitialAd must run first. It stores the context, fixes the
 * ad unit id, attaches a listener and starts a load. The listener tracks load state in isLoaded,
 * requests a new ad after each close, and on a failed load calls
 * DownCompleteInterstitialAdHandle.initAd. showAd puts up a loading dialog, and one second later
 * the main-thread handler closes it and shows the ad if one is ready, logging analytics events
 * along the way.
 */
package com.dralara.storysaverforinstagram.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dralara.storysaverforinstagram.R;
import com.dralara.storysaverforinstagram.ads.handle.DownCompleteInterstitialAdHandle;

import app.analytics.EventLogger;
import app.util.LogConfig;
import app.util.DebugChecker;
import app.log.LogUtils;

/**
 * Reached through getInstance. Its fields are public and shared by every caller, so state set by
 * one screen's initInterstitialAd call is seen by later ones.
 */
public class AdmobDefInterstitialAdForDownComplete {

    public static final String TAG = "AdmobDefInterstitialAdForDownComplete";
    /**
     * 单例
     */
    public static AdmobDefInterstitialAdForDownComplete instance;
    /**
     * Null until initInterstitialAd runs, and null again after releaseRes. Every use in this class
     * checks for null first.
     */
    public InterstitialAd interstitialAd;
    /**
     * Fallback ad unit id, used only when no id is set yet and the id passed to initInterstitialAd
     * is null or empty.
     */
    public String PLACEMENT_ID_NORMAL = "YOUR_DOWNLOAD_COMPLETE_INTERSTITIAL_AD_UNIT_ID";
    public AdView adView;
    /**
     * 是否已经加载
     */
    public boolean isLoaded = false;
    /**
     * 上下文
     */
    public Context mContext;

    /**
     * The first non-empty id chosen is kept. Later initInterstitialAd calls on the same instance
     * reuse it and ignore their placementId argument.
     */
    public String mPalcementId = "";

    public AdmobDefInterstitialAdForDownComplete() {
    }

    /**
     * Creates the shared instance on the first call and again after releaseRes has cleared it. A
     * fresh instance starts with an empty mPalcementId and isLoaded false.
     */
    public static AdmobDefInterstitialAdForDownComplete getInstance() {
        if (instance == null) {
            instance = new AdmobDefInterstitialAdForDownComplete();
        }
        return instance;
    }

    /**
     * Returns defId when Id is null or empty. For example, getAdId(null, PLACEMENT_ID_NORMAL)
     * gives the fallback id, while "abc" is returned as is.
     */
    private String getAdId(String Id, String defId) {
        if (Id == null || Id.equals("")) {
            return defId;
        }
        return Id;
    }



    /*
    加载广告
          */
    private void loadAds() {
        //加载广告
        if (interstitialAd != null) {
            // Sends a plain request with no extras. The result arrives through the listener set in
            // initInterstitialAd, and the event logged here records only that a load began.
            AdRequest adRequest;
                adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD", "下载完成插屏广告加载");
        }

    }

    public AdView getNextBannerAd() {
        return adView;
    }

    /**
     * Bound to the main looper, so the dialog and the ad are handled on the UI thread. It treats
     * every message the same, since the message's what value is never read.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismiss is wrapped because the dialog's window may already be gone, for example if
            // its activity was destroyed during the wait. The error is logged only when
            // LogConfig.enabled is set.
            if (pd != null && pd.isShowing()) {
                try {
                    pd.dismiss();
                } catch (Throwable th) {
                    String msgStr = th.toString();
                    if (LogConfig.enabled && msgStr != null) {
                        LogUtils.log("Thread.currentThread()",
                                LogUtils.concat(msgStr, " | "));
                    }
                }
            }
            // Runs 1 s after showAd. If the context is gone or its activity is finishing, the dialog
            // is closed above and nothing is shown.
            if (mContext == null) {
                return;
            }
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
            }
            // Only the SDK's own loaded state is checked here, not isLoaded. If the load has not
            // finished within the second, the dialog closes and nothing else happens.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_SHOW", "下载完成插屏广告展示");
                String showMsg = "=======adMob---def--展示成功=======";
                // 按 1998 个字符分段遍历消息
                while (showMsg.length() > 1998) {
                    showMsg = showMsg.substring(1998);
                }
                Context context = mContext;
                // The toast with the placement id appears only when the private preference file
                // video_download_info holds true under the same key. If the key is absent, it
                // defaults to false.
                if (context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)) {
                    Context toastContext = mContext;
                    String toastText = LogUtils.appendToString(
                            LogUtils.newBuilder("admob_def==首页 "), mPalcementId, "msg");
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastText, Toast.LENGTH_SHORT).show();
                    }
                }
            }


        }
    };

    /**
     * Holds the dialog from the latest showAd call so the handler can close it.
     */
    public ProgressDialog pd;

    /**
     * The context given here is kept in mContext for later showing and logging. The listener's
     * debug toasts use this same context, captured as a final parameter.
     */
    public void initInterstitialAd(final Context context, String placementId) {
        String versionMsg = "==========palcement_id_version=";
        // 按 1998 个字符分段遍历消息
        while (versionMsg.length() > 1998) {
            versionMsg = versionMsg.substring(1998);
        }

        mContext = context;
        // Example: on a fresh instance with placementId null, the id becomes PLACEMENT_ID_NORMAL.
        // A second call with "xyz" still keeps that first id.
        mPalcementId = mPalcementId.equals("")?getAdId(placementId, PLACEMENT_ID_NORMAL):mPalcementId;


        // Each call builds a new ad object and listener, replacing any earlier pair, then starts a
        // load at the end.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The open callback is where the click event is recorded.
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_CLICK", "下载完成插屏广告点击");
            }

            @Override
            public void onAdClosed() {
                // An interstitial is used up once shown, so the flag is cleared and the next ad is
                // requested at once, ready for the following download.
                super.onAdClosed();
                setIsLoaded(false);
                loadAds();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                String msgStr = LogUtils.concat("========adMob---def--下载完成插屏广告加载失败=======i:", i);
                if (LogConfig.enabled && msgStr != null) {
                    LogUtils.log("Thread.currentThread()",
                            LogUtils.concat(msgStr, " | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_FAIL", "下载完成插屏广告加载失败");
                // Shows a toast only in debuggable builds, using the context passed to
                // initInterstitialAd.
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = context;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, "AdMob---def---插屏广告加载失败", Toast.LENGTH_SHORT).show();
                    }

                }
                DownCompleteInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String msgStr = "=======adMob---def--下载完成插屏广告加载成功=======";
                if (LogConfig.enabled && msgStr != null) {
                    LogUtils.log("Thread.currentThread()",
                            LogUtils.concat(msgStr, " | "));
                }
                // After this, isLoaded reports true to callers, but the ad still waits for showAd
                // before it appears.
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_SUCCESS", "下载完成插屏广告加载成功");
                //广告请求成功
                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = context;
                    String toastText = LogUtils.appendToString(
                            LogUtils.newBuilder("AdMob---def---下载完成插屏广告加载成功--AdId="),
                            mPalcementId, "msg");
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastText, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        //加载广告
        loadAds();
    }


    /**
     * Mirrors the listener callbacks rather than querying the SDK. It is false until the first
     * onAdLoaded and false again after each close.
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 设置是否已经加载
     *
     * @param isLoaded
     */
    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * 释放资源
     */
    public void releaseRes() {
        // Clears the shared instance only when an ad exists, so calling this before
        // initInterstitialAd leaves the singleton in place. A handler message already queued still
        // runs on the old object and finds interstitialAd null.
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }

    /**
     * 下载结束时转圈动画，1s后展示广告
     *
     * @param context
     */
    public void showAd(Context context) {
        // The context must be able to host a dialog, such as a running activity. Only the dialog
        // uses it; the ad is shown with the context from initInterstitialAd. Calling this before
        // initInterstitialAd just shows and then closes the dialog, since mContext is null.
        pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
        handler.sendEmptyMessageDelayed(0, 1000);
    }


}
