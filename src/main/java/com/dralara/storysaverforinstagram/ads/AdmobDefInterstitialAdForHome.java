/*
 * Keeps one process-wide startup interstitial ad, built on the Google Mobile Ads InterstitialAd.
 * initInterstitialAd must run first. It stores the context, fixes the ad unit id, attaches a
 * listener and requests a single ad. The listener keeps isLoaded in step with load, failure and
 * close callbacks, and on a failed load calls HomeInterstitialAdHandle.initAd. showAd puts up a
 * loading dialog, and one second later the main-thread handler closes it, shows the ad if it is
 * ready and sets AppGlobals.initialized. After a close no new request is made.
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
import com.dralara.storysaverforinstagram.ads.handle.HomeInterstitialAdHandle;

import app.analytics.EventLogger;
import app.config.AppGlobals;
import app.util.LogConfig;
import app.util.DebugChecker;
import app.log.LogUtils;

/**
 * Reached through getInstance. Its public fields are shared by every caller, so the context and id
 * from the first initInterstitialAd call shape later shows.
 */
public class AdmobDefInterstitialAdForHome {

    public static final String TAG = "AdmobDefInterstitialAdForHome";
    /**
     * 单例
     */
    public static AdmobDefInterstitialAdForHome instance;
    /**
     * Null until initInterstitialAd runs, and null again after releaseRes. The handler checks for
     * null before touching it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Fallback ad unit id, used only when no id is set yet and the placementId argument is null or
     * empty.
     */
    public String PLACEMENT_ID_NORMAL = "YOUR_HOME_INTERSTITIAL_AD_UNIT_ID";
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
     * Once non-empty, this id sticks: later initInterstitialAd calls on the same instance keep it
     * and ignore their argument.
     */
    public String mPalcementId = "";

    public AdmobDefInterstitialAdForHome() {
    }

    /**
     * Creates the shared instance on the first call and again after releaseRes. A fresh instance
     * starts with an empty id and isLoaded false.
     */
    public static AdmobDefInterstitialAdForHome getInstance() {
        if (instance == null) {
            instance = new AdmobDefInterstitialAdForHome();
        }
        return instance;
    }

    /**
     * Returns defId for a null or empty Id. For example, getAdId("", PLACEMENT_ID_NORMAL) yields
     * the fallback, and any non-empty Id is returned unchanged.
     */
    private String getAdId(String Id, String defId) {
        if (Id == null || Id.equals("")) {
            return defId;
        }
        return Id;
    }



    public AdView getNextBannerAd() {
        return adView;
    }

    /**
     * Uses the main looper so the dialog and the ad are handled on the UI thread. The message's
     * what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismiss can throw if the dialog's window is already gone, so the error is caught and
            // logged only when LogConfig.enabled is set.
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
            // is closed above, nothing is shown, and AppGlobals.initialized is left unchanged.
            if (mContext == null) {
                return;
            }
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
            }
            // The SDK's own loaded state decides whether the ad shows; isLoaded is not read here.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    EventLogger.getInstance(mContext).logEvent("AD_FIRST_SHOW", "启动插屏广告展示");
                    String showMsg = "=======adMob---def--展示成功=======";
                    // 按 1998 个字符分段遍历消息
                    while (showMsg.length() > 1998) {
                        showMsg = showMsg.substring(1998);
                    }
                    Context context = mContext;
                    // The placement-id toast appears only when the private preference
                    // video_download_info holds true, and the default is false.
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
                // Set whenever an ad object exists, whether or not it was ready. For example, if
                // the load is still pending after one second, nothing is shown, yet initialized
                // becomes true. It stays unchanged only when interstitialAd is null or the earlier
                // checks returned.
                AppGlobals.initialized = true;
            }

        }
    };

    /**
     * Holds the dialog from the most recent showAd call for the handler to close.
     */
    public ProgressDialog pd;

    /**
     * Stores the context in mContext for later showing and logging. The listener's debug toasts
     * use this same context, captured as a final parameter.
     */
    public void initInterstitialAd(final Context context, String placementId) {
        String versionMsg = "==========palcement_id_version=";
        // 按 1998 个字符分段遍历消息
        while (versionMsg.length() > 1998) {
            versionMsg = versionMsg.substring(1998);
        }

        mContext = context;
        // Example: on a fresh instance, placementId null gives PLACEMENT_ID_NORMAL. A second call
        // with another id keeps that first value.
        mPalcementId = mPalcementId.equals("")?getAdId(placementId, PLACEMENT_ID_NORMAL):mPalcementId;


        // Each call replaces any earlier ad object and listener, then sends one request at the
        // end.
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
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_CLICK", "启动插屏广告点击");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only the flag is cleared and no new request is made, so isLoaded stays false
                // until initInterstitialAd runs again.
                setIsLoaded(false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failure clears the flag before logging, then calls
                // HomeInterstitialAdHandle.initAd after the debug toast.
                setIsLoaded(false);
                String msgStr = "========adMob---def--启动插屏广告加载失败=======i:" + i;
                if (LogConfig.enabled && msgStr != null) {
                    LogUtils.log("Thread.currentThread()",
                            LogUtils.concat(msgStr, " | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_FAIL", "启动插屏广告加载失败");
                // Shows a toast only in debuggable builds, using the context from
                // initInterstitialAd.
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = context;
                    if (toastContext != null) {
                        Toast.makeText(toastContext, "AdMob---def---启动插屏广告加载失败", Toast.LENGTH_SHORT).show();
                    }

                }

                HomeInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String msgStr = "=======adMob---def--启动插屏广告加载成功=======";
                if (LogConfig.enabled && msgStr != null) {
                    LogUtils.log("Thread.currentThread()",
                            LogUtils.concat(msgStr, " | "));
                }
                // After this event the flag is set, so isLoaded reports true, but the ad still
                // waits for showAd to appear.
                EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD_SUCCESS", "启动插屏广告加载成功");
                //广告请求成功
                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    Context toastContext = context;
                    String toastText = LogUtils.appendToString(
                            LogUtils.newBuilder("AdMob---def---启动插屏广告加载成功--AdId="),
                            mPalcementId, "msg");
                    if (toastContext != null) {
                        Toast.makeText(toastContext, toastText, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // One plain request per call. Its outcome arrives only through the listener above, and the
        // event logged next marks just the start.
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        EventLogger.getInstance(mContext).logEvent("AD_FIRST_LOAD", "启动插屏广告加载");
    }


    /**
     * Reflects the listener callbacks: true after onAdLoaded, and false after a close or a failed
     * load.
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
        // Clears the shared instance only when an ad exists. A handler message already queued
        // still runs on the old object, finds interstitialAd null and skips the show.
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }

    /**
     * 转圈动画，1s后展示广告
     *
     * @param context
     */
    public void showAd(Context context) {
        // The context must be able to host a dialog, such as a running activity. The ad itself
        // uses the context from initInterstitialAd, and without that call the handler only closes
        // the dialog.
        pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
        handler.sendEmptyMessageDelayed(0, 1000);
    }


}
