/*
 * Holds one shared AdMob interstitial for the play-complete point, loading it as soon as it is set
 * up and loading a new one each time a shown ad is closed. initInterstitialAd must run before
 * showAd: it stores the context, builds the InterstitialAd, attaches the listener and starts the
 * first request. The listener keeps isLoaded in step with load and close events. On a failed load
 * it hands control to PlayCompleteInterstitialAdHandle.initAd. showAd opens a loading dialog and
 * posts a message that the main-thread handler picks up one second later to close the dialog and
 * show the ad if one is ready.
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
import com.dralara.storysaverforinstagram.ads.handle.PlayCompleteInterstitialAdHandle;

import app.analytics.EventLogger;
import app.util.DebugChecker;
import app.util.LogConfig;
import app.log.LogUtils;

public class AdmobDefInterstitialAdForPlayComplete {

    public static final String TAG = "AdmobDefInterstitialAdForPlayComplete";
    /**
     * Created lazily by getInstance and cleared by releaseRes, so the next getInstance after a
     * release builds a fresh object.
     */
    public static AdmobDefInterstitialAdForPlayComplete instance;
    public InterstitialAd interstitialAd;
    public Context mContext;
    public ProgressDialog pd;
    /**
     * Fallback ad unit, used only when the first initInterstitialAd call receives a null or empty
     * placementId.
     */
    public String PLACEMENT_ID_NORMAL = "ca-app-pub-0000000000000000/0000000001";
    public AdView adView;
    /**
     * Set true in onAdLoaded and false in onAdClosed; the handler decides whether to show by
     * asking interstitialAd.isLoaded(), not this flag.
     */
    public boolean isLoaded = false;
    /**
     * Empty until the first init; once set, later init calls keep it and ignore their placementId
     * argument.
     */
    public String mPalcementId="";

    public static AdmobDefInterstitialAdForPlayComplete getInstance() {
        if (instance == null) {
            instance = new AdmobDefInterstitialAdForPlayComplete();
        }
        return instance;
    }

    public void initInterstitialAd(Context context, String placementId) {
        String versionMsg = "==========palcement_id_version=";
        // 分段处理长消息
        while (versionMsg.length() > 1998) {
            versionMsg.substring(0, 1998);
            versionMsg = versionMsg.substring(1998);
        }
        this.mContext = context;
        // Example: a first call with "" stores PLACEMENT_ID_NORMAL; a later call with any other id
        // still keeps PLACEMENT_ID_NORMAL, because mPalcementId is no longer empty.
        mPalcementId = mPalcementId.equals("")?getAdId(placementId, PLACEMENT_ID_NORMAL):mPalcementId;

        // Every init call builds a new InterstitialAd and replaces the one held before.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Resetting the flag and requesting again right after a close means the next
                // showAd can find a ready ad.
                setIsLoaded(false);
                loadAds();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                String msg = "========adMob---def--播放完成插屏广告加载失败=======i:" + i;
                if (LogConfig.enabled && msg != null) {
                    LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(msg).append(" | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_FAIL", "播放完成插屏广告加载失败");
                if (DebugChecker.isDebuggable(mContext)) {
                    if (context != null) {
                        Toast.makeText(context, "AdMob---def---播放完成插屏广告加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // No retry happens here directly; starting over is left to
                // PlayCompleteInterstitialAdHandle.initAd.
                PlayCompleteInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (LogConfig.enabled) {
                    LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append("=======adMob---def--播放完成插屏广告加载成功=======").append(" | "));
                }

                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD_SUCCESS", "播放完成插屏广告加载成功");

                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    String msg = "AdMob---def---播放完成插屏广告加载成功--AdId=" + mPalcementId;
                    if (context != null) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_CLICK", "播放完成插屏广告点击");
            }
        });

        loadAds();
    }

    private String getAdId(String id, String def) {
        // A null or "" id falls back to def.
        if (id != null && !id.equals("")) {
            return id;
        }
        return def;

    }

    private void loadAds() {
        // Does nothing before init has created interstitialAd; every request that is sent logs
        // AD_PLAY_END_LOAD.
        if (interstitialAd != null) {
            AdRequest request = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(request);

            EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_LOAD", "播放完成插屏广告加载");
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
        String msg = "isLoaded-----" + isLoaded;
        if (LogConfig.enabled && msg != null) {
            LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(msg).append(" | "));
        }
    }

    public AdView getNextBannerAd() {
        return adView;
    }

    public void showAd(Context context) {
        if (interstitialAd != null) {
            // Only runs after init. The dialog belongs to the caller's context, and the 1000 ms
            // delay keeps it on screen for one second before the handler tries to show the ad.
            pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
            this.handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pd != null && pd.isShowing()) {
                // A failure while closing the dialog is only logged, so the steps that show the ad
                // still run.
                try {
                    pd.dismiss();
                } catch (Throwable e) {
                    String error = e.toString();
                    if (LogConfig.enabled && error != null) {
                        LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(error).append(" | "));
                    }
                }
            }
            // These checks use the context stored at init, not the one passed to showAd; if it is
            // gone or its Activity is finishing, no ad is shown.
            if (mContext == null) {
                return;
            }
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            // If no ad has loaded yet, the dialog has already closed and nothing is shown; there
            // is no retry from here.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                EventLogger.getInstance(mContext).logEvent("AD_PLAY_END_SHOW", "播放完成插屏广告展示");
                if (LogConfig.enabled) {
                    LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append("=======adMob---def--展示成功=======").append(" | "));
                }
                // A debug toast with the ad unit id appears only when the private preferences file
                // "video_download_info" holds true under the key of the same name.
                if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)) {
                    Toast.makeText(mContext, "admob_def==首页 " + mPalcementId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 广告释放
     */
    public void releaseRes() {
        // Only takes effect once init has run; clearing instance as well makes the next object
        // start with an empty mPalcementId, so its init uses the id it is given.
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }

}
