/*
 * Holds one shared AdMob interstitial for the download-complete point. Its ad unit is chosen on
 * each init from the given id, or from a high or mid fallback picked by a tier name.
 * initInterstitialAd must run first: it stores the context, builds the ad, attaches a listener and
 * loads. The listener tracks isLoaded, loads again after every close, and on failure calls
 * DownCompleteInterstitialAdHandle.initAd. showInterstitialAd opens a loading dialog and posts a
 * message that the main-thread handler handles one second later, closing the dialog and showing
 * the ad if it is ready.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dralara.storysaverforinstagram.R;
import com.dralara.storysaverforinstagram.ads.handle.DownCompleteInterstitialAdHandle;

import app.analytics.EventLogger;
import app.util.DebugChecker;
import app.util.LogConfig;
import app.log.LogUtils;

public class AdmobInterstitialAdForDownComplete {
    public static final String TAG = "AdmobInterstitialAdForDownComplete";
    public static AdmobInterstitialAdForDownComplete instance;
    public InterstitialAd interstitialAd;
    public Context mContext;

    public ProgressDialog pd;
    /**
     * Both fallback ids are static, so they stay in place after releaseRes drops the instance.
     */
    public static String PLACEMENT_ID_HIGH = "ca-app-pub-0000000000000000/0000000002";
    public static String PLACEMENT_ID_MID = "ca-app-pub-0000000000000000/0000000003";
    public AdView adView;
    public boolean isLoaded = false;
    /**
     * Overwritten on each init whose name matches a known tier; otherwise it keeps its earlier
     * value, which is "" on a fresh instance.
     */
    public String mPalcementId="";

    public static AdmobInterstitialAdForDownComplete getInstance() {
        if (instance == null) {
            instance = new AdmobInterstitialAdForDownComplete();
        }
        return instance;
    }

    /**
     * 初始化广告
     */
    public void initInterstitialAd(Context context,String name,String placementId) {
        String versionMsg = "==========palcement_id_version=";
        // 分段处理长消息
        while (versionMsg.length() > 1998) {
            versionMsg.substring(0, 1998);
            versionMsg = versionMsg.substring(1998);
        }
        mContext = context;
        // name must not be null, since a switch on a null String throws NullPointerException.
        // Example: "ADMOB_MID" with a null placementId gives PLACEMENT_ID_MID; "ADMOB_HIGH" with
        // "x" gives "x".
        switch (name){
            case "ADMOB_HIGH":
                mPalcementId=getAdId(placementId,PLACEMENT_ID_HIGH);
                break;
            case "ADMOB_MID":
                mPalcementId=getAdId(placementId,PLACEMENT_ID_MID);
                break;
        }
        // Every init call builds a new InterstitialAd and replaces the one held before, so the
        // last init decides which ad unit is shown.
        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(mPalcementId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Resetting the flag and requesting again right after a close keeps an ad ready
                // for the next download completion.
                setIsLoaded(false);
                loadAds();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The tier name is captured by the listener, so failure logs and debug toasts show
                // which tier failed.
                String msg = "=======onAdFailedToLoad=======error:" + i+"----"+name;
                if (LogConfig.enabled && msg != null) {
                    LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(msg).append(" | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_FAIL", "下载完成插屏广告加载失败");
                if (DebugChecker.isDebuggable(mContext)) {
                    String text = name+"------下载完成插屏广告加载失败--AdId="+mPalcementId;
                    if (context != null) {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                }
                //如果失败了继续初始化广告
                DownCompleteInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                String msg = "=======onAdLoaded==下载完成插屏广告加载成功====="+name;
                if (LogConfig.enabled && msg != null) {
                    LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(msg).append(" | "));
                }
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD_SUCCESS", "下载完成插屏广告加载成功");
                setIsLoaded(true);
                if (DebugChecker.isDebuggable(mContext)) {
                    String text = name+"下载完成插屏广告加载成功--AdId="+mPalcementId;
                    if (mContext != null) {
                        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_CLICK", "下载完成插屏广告点击");
            }
        });
        loadAds();
    }


    private String getAdId(String id, String def) {
        // TextUtils.isEmpty is true for both null and "", and either one selects the fallback.
        if (TextUtils.isEmpty(id)) {
            return def;
        }
        return id;

    }

    /**
     * 加载广告
     */
    private void loadAds() {
        // Does nothing before init; each request that is sent logs AD_DOWNLOAD_END_LOAD.
        if (interstitialAd != null) {
            AdRequest request = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(request);
            EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_LOAD", "下载完成插屏广告加载");
        }
    }

    /**
     * 判断是否加载完成广告
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 给标识`isLoaded`设置值。广告加载一次后,值要重置
     */
    public void setIsLoaded(boolean isLoaded) {
        // Only stores the flag, with no logging.
        this.isLoaded = isLoaded;

    }

    public AdView getNextBannerAd() {
        return adView;
    }

    /**
     * 展示广告
     */
    public void showInterstitialAd(Context context) {
        // This runs even before init: the dialog still opens and closes after 1000 ms, but since
        // interstitialAd is null, nothing is shown.
        pd = ProgressDialog.show(context, "", context.getString(R.string.str_loading));
        this.handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 消除loading,展示广告
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pd != null && pd.isShowing()) {
                try {
                    // A failure while closing the dialog is logged and swallowed, so the checks
                    // below still run.
                    pd.dismiss();
                } catch (Throwable e) {
                    String error = e.toString();
                    if (LogConfig.enabled && error != null) {
                        LogUtils.appendThreadAndLog("Thread.currentThread()", new StringBuilder().append(error).append(" | "));
                    }
                }
            }
            // Checks the init context, not the one passed to showInterstitialAd. If it is null or
            // its Activity is finishing, the dialog is closed above and no ad is shown.
            if (mContext == null) {
                return;
            }
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            // If the ad has not loaded by the time the second has passed, nothing is shown and no
            // retry is made.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                EventLogger.getInstance(mContext).logEvent("AD_DOWNLOAD_END_SHOW", "下载完成插屏广告展示");
                // A debug toast with the ad unit id appears only when the private preferences file
                // "video_download_info" holds true under the key of the same name.
                if (mContext.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getBoolean("video_download_info", false)) {
                    Toast.makeText(mContext, "admob==首页 " + mPalcementId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /*广告释放*/
    public void releaseRes() {
        // Only takes effect once init has run; clearing instance makes the next getInstance return
        // a fresh object that needs a new init.
        if (interstitialAd != null) {
            interstitialAd = null;
            instance = null;
        }
    }
}
