/*
 * Builds the ad-configuration request from the per-slot channel arrays in AdConfig, together with
 * app version, distribution channel and package name. It sends the request through RequestSender
 * and feeds the reply to onInitAd. A successful reply is also cached as a raw string in the
 * "video_download_info" preferences under "appAdChannel", and a failed request replays that cached
 * string instead. onInitAd parses the reply into the static mShuffleAdResponse, which every reader
 * shares, then gives each ad slot handler its channel list and starts it. Users for whom
 * CodecUtils.isVip is true still get the configuration stored, but no handler is started for them.
 */
package com.dralara.storysaverforinstagram.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import brivatra.request.RequestSender;
import app.util.LogConfig;
import app.util.DebugChecker;
import com.dralara.storysaverforinstagram.ads.handle.DownCompleteInterstitialAdHandle;
import com.dralara.storysaverforinstagram.ads.handle.HomeInterstitialAdHandle;
import com.dralara.storysaverforinstagram.ads.handle.HomeNativeAdHandle;
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle;
import com.dralara.storysaverforinstagram.ads.handle.PlayCompleteInterstitialAdHandle;
import com.dralara.storysaverforinstagram.app.VideoDownApplication;
import com.dralara.storysaverforinstagram.mvvm.model.bean.ShuffleAdResponse;
import com.dralara.storysaverforinstagram.mvvm.model.bean.ShuffleAdsRequestParam;

import common.util.CodecUtils;

/**
 * 程序广告流量管控类
 * 1，获取广告物料
 */

public class AdTrafficControl {

    public static final String TAG = "AdTrafficControl";

    /**
     * 媒介广告配置
     */
    public static ShuffleAdResponse mShuffleAdResponse = new ShuffleAdResponse();
    public static AdTrafficControl adTrafficControl;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdTrafficControl getInstance() {
        if (adTrafficControl == null) {
            adTrafficControl = new AdTrafficControl();
        }
        return adTrafficControl;
    }

    // Builds the debug line only; no log output is produced.
    private static void debugLog(String msg) {
        if (LogConfig.enabled && msg != null) {
            String line = msg + " | " + Thread.currentThread().getName();
        }
    }

    /**
     * 构建广告请求的参数
     */
    public static ShuffleAdsRequestParam getShuffleAdsRequestParam(Context context) {
        // Fills a fresh request object on each call; the context argument is used only for the
        // channel meta-data and package name, while version details come from the application
        // context.
        ShuffleAdsRequestParam mAdsRequestParam = new ShuffleAdsRequestParam();
        mAdsRequestParam.setActionId("/shuffleClient/getShuffleInfo.htm");
        // Each slot's channel array is joined with commas and no trailing separator, so
        // {"A","B","C"} becomes "A,B,C" and an empty array gives an empty string.
        StringBuilder channels = new StringBuilder();
        for (int i = 0; i < AdConfig.HOME_INTERSTITIAL_ADS.length; i++) {
            channels.append(AdConfig.HOME_INTERSTITIAL_ADS[i]);
            if (i != AdConfig.HOME_INTERSTITIAL_ADS.length - 1) {
                channels.append(",");
            }
        }
        mAdsRequestParam.setHomeScreenSuportAdChannels(channels.toString());

        // The builder is recreated before each following slot so its list does not run on from the
        // previous one.
        channels = new StringBuilder();
        for (int i = 0; i < AdConfig.MySTUDIO_ADS.length; i++) {
            channels.append(AdConfig.MySTUDIO_ADS[i]);
            if (i != AdConfig.MySTUDIO_ADS.length - 1) {
                channels.append(",");
            }
        }
        mAdsRequestParam.setMystudioSupportedChannels(channels.toString());

        channels = new StringBuilder();
        for (int i = 0; i < AdConfig.PLAY_COMPLETE_ADS.length; i++) {
            channels.append(AdConfig.PLAY_COMPLETE_ADS[i]);
            if (i != AdConfig.PLAY_COMPLETE_ADS.length - 1) {
                channels.append(",");
            }
        }
        mAdsRequestParam.setPlayCompleteAccSuportAdChannels(channels.toString());

        channels = new StringBuilder();
        for (int i = 0; i < AdConfig.DOWN_COMPLETE_ADS.length; i++) {
            channels.append(AdConfig.DOWN_COMPLETE_ADS[i]);
            if (i != AdConfig.DOWN_COMPLETE_ADS.length - 1) {
                channels.append(",");
            }
        }
        mAdsRequestParam.setDownCompleteAccSuportAdChannels(channels.toString());

        mAdsRequestParam.setIsNeedZonecode(0);
        mAdsRequestParam.setIsNotShuffle(0);
        Context application = VideoDownApplication.Companion.getContext();
        String appVerName = "";
        // Any failure reading the package info leaves the version name empty and, below, the
        // version code at 0, and the request is still built.
        try {
            appVerName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mAdsRequestParam.setAppVerName(appVerName);
        application = VideoDownApplication.Companion.getContext();
        int appVerCode = 0;
        try {
            appVerCode = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mAdsRequestParam.setAppVerCode(appVerCode);
        // Channel name from the manifest meta-data
        String umengChannel = null;
        // A null context, absent meta-data or an absent key all leave the channel null, and it
        // then takes the fixed default below.
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = applicationInfo != null && applicationInfo.metaData != null
                        ? applicationInfo.metaData.get("UMENG_CHANNEL") : null;
                if (value != null) {
                    umengChannel = value.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (umengChannel == null) {
            umengChannel = "GOOGLEPLAY";
        }
        debugLog("umentChannle" + umengChannel);
        mAdsRequestParam.setUmengChannel(umengChannel);

        String packageName;
        // A null context throws inside this try and, like a failed lookup or an empty name, ends
        // with the fixed fallback package name.
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            if (packageName == null || packageName.length() == 0) {
                packageName = "com.example.app";
            }
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "com.example.app";
        }
        debugLog("packageName" + packageName);
        mAdsRequestParam.setPkgName(packageName);

        mAdsRequestParam.setModule("1");

        return mAdsRequestParam;
    }

    public static ShuffleAdResponse getmShuffleAdResponse() {
        return mShuffleAdResponse;
    }

    public static void onInitAd(Context context, String response) {
        // The parsed reply replaces the shared field before the VIP check, so VIP users keep the
        // latest configuration even though no handler is started for them.
        mShuffleAdResponse = ShuffleAdResponse.parseShuffleInfo(response);
        if (CodecUtils.isVip(context)) {
            return;
        }
        // When a reply parses, each slot is set up only if its own list is present; a missing list
        // leaves that handler neither given channels nor started.
        if (mShuffleAdResponse != null) {
            if (getmShuffleAdResponse().getmMainAdList() != null) {
                debugLog("获取主界面插屏广告物料");
                HomeInterstitialAdHandle.getInstance().setAdChannel(getmShuffleAdResponse().getmMainAdList());
                HomeInterstitialAdHandle.getInstance().initAd();
            }

            if (getmShuffleAdResponse().getPlayCompleteAccSuportAdChannelsList() != null) {
                debugLog("获取播放完成插屏广告物料");
                PlayCompleteInterstitialAdHandle.getInstance().setAdChannel(getmShuffleAdResponse().getPlayCompleteAccSuportAdChannelsList());
                PlayCompleteInterstitialAdHandle.getInstance().initAd();
            }

            if (getmShuffleAdResponse().getDownCompleteAccSuportAdChannelsList() != null) {
                debugLog("获取下载完成插屏广告物料");
                DownCompleteInterstitialAdHandle.getInstance().setAdChannel(getmShuffleAdResponse().getDownCompleteAccSuportAdChannelsList());
                DownCompleteInterstitialAdHandle.getInstance().initAd();
            }
            if (getmShuffleAdResponse().getStudioAdList() != null) {
                debugLog("获取工作室广告物料");
                MyStudioAdHandle.getInstance().setAdChannel(getmShuffleAdResponse().getStudioAdList());
                MyStudioAdHandle.getInstance().initAd();
            }

            if (getmShuffleAdResponse().getMainBannerSuportAdChannelsList() != null) {
                debugLog("获取首页原生广告物料");
                HomeNativeAdHandle.getInstance().setAdChannel(getmShuffleAdResponse().getMainBannerSuportAdChannelsList());
                HomeNativeAdHandle.getInstance().initAd();
            }

        } else {
            // With no parsed reply, all five handlers are started without setAdChannel being
            // called first.
            debugLog("默认获取主界面插屏广告物料");
            HomeInterstitialAdHandle.getInstance().initAd();
            debugLog("默认获取播放完成插屏广告物料");
            PlayCompleteInterstitialAdHandle.getInstance().initAd();
            debugLog("默认获取下载完成插屏广告物料");
            DownCompleteInterstitialAdHandle.getInstance().initAd();
            debugLog("默认获取工作室广告物料--视频列表原生");
            MyStudioAdHandle.getInstance().initAd();
            debugLog("默认获取工作室广告物料--视频列表原生");
            HomeNativeAdHandle.getInstance().initAd();
        }
    }

    public int MaterialTime = 0;

    public int getMaterialTime() {
        return MaterialTime;
    }

    public void setMaterialTime(int materialTime) {
        MaterialTime = materialTime;
    }

    /**
     * The Handler is used only to post the debug-build toast, so the toast is shown on that
     * handler's thread rather than from inside the request callback.
     */
    public void getShuffleAdType(final Context context, final Handler handler) {
        debugLog("获取全局广告配置开始");
        ShuffleAdsRequestParam mAdsRequestParam = getShuffleAdsRequestParam(context);
        RequestSender requestSender = new RequestSender();
        // The network check below reads requestSender.context and requestThread, so it has to come
        // after initRequest.
        requestSender.initRequest(mAdsRequestParam, context, (request, code, response) -> {
            // code 1: request succeeded
            if (code == 1) {
                debugLog("获取全局广告配置成功");
                // The raw reply string is stored, not the parsed object, and commit() writes it
                // synchronously so the failure branch can replay it on a later request.
                SharedPreferences.Editor editor = context.getSharedPreferences("video_download_info", 0).edit();
                editor.putString("appAdChannel", response);
                editor.commit();
                // Exceptions from parsing or handler setup are caught here so they do not escape
                // the request callback; they only go to debugLog.
                try {
                    onInitAd(context, response);
                } catch (Throwable e) {
                    debugLog(e.toString());
                }
                // The toast appears only when DebugChecker reports the application as debuggable
                // and the passed context is non-null.
                if (DebugChecker.isDebuggable(VideoDownApplication.Companion.getContext())) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                Toast.makeText(context, "全局广告配置加载成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

            } else {
                debugLog("获取全局广告配置失败");
                // When nothing has been cached yet this reads an empty string, which is still
                // passed to onInitAd like any other reply.
                String saveInfo = context.getSharedPreferences("video_download_info", 0).getString("appAdChannel", "");
                debugLog("获取全局广告配置失败" + saveInfo);
                try {
                    onInitAd(context, saveInfo);
                } catch (Throwable e) {
                    debugLog(e.toString());
                }

            }
        });
        // Only start the request when a network is available
        Context senderContext = requestSender.context;
        // Without an available network the thread is never started, so neither callback branch
        // runs and the cached configuration is not replayed either.
        boolean networkAvailable = false;
        if (senderContext != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) senderContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                networkAvailable = activeNetworkInfo.isAvailable();
            }
        }
        if (networkAvailable) {
            requestSender.requestThread.start();
        }

    }


}
