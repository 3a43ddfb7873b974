/*
 * Fetches a splash-screen ad from EnjoyAds and records its image for later display. onLoadAd
 * empties the "splash_screen_image_ad" entry in the "video_download_info" preferences, then starts
 * an asynchronous load, and on success it passes the first returned ad to saveImageAndData. That
 * method drops ads with no screen URL and skips ads whose URL matches the stored entry. Otherwise
 * it asks Glide to fetch the image and writes a Gson-serialized SplashImageInfo back to the same
 * entry. Load failures are only logged, and one lazily created instance is shared through
 * getInstance.
 */
package com.dralara.storysaverforinstagram.ads.enjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.enjoy.ads.AdError;
import com.enjoy.ads.EAdBuilder;
import com.enjoy.ads.EnjoyAds;
import com.enjoy.ads.IAdListener;
import com.enjoy.ads.NativeAd;
import com.google.gson.Gson;
import com.dralara.storysaverforinstagram.ads.enjoy.bean.SplashImageInfo;

import app.analytics.EventLogger;
import app.log.LogUtils;
import app.util.LogConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import kotlin.text.StringsKt;

import java.util.List;

//自家广告闪屏广告
public class AdEnjoyadsSplashScreenAd {
    public final String DEFAULT_PLACEMENT_ID ="2157";
    public static  final String TAG="AdEnjoyadsSplashScreenAd";

    public static AdEnjoyadsSplashScreenAd instance;

    public static AdEnjoyadsSplashScreenAd getInstance(){
        if (instance == null) {
            instance = new AdEnjoyadsSplashScreenAd();
        }
        return instance;
    }

    public AdEnjoyadsSplashScreenAd() {
    }

    private void downloadImage(Context context, String url) {
    }

    private void saveImageAndData(Context context, NativeAd nativeAd){

        // An ad without a screen URL stops here, so nothing is fetched and the preference entry is
        // left untouched.
        if(TextUtils.isEmpty(nativeAd.getScreenUrl())){
            if(LogConfig.enabled){
                LogUtils.LogE("Thread.currentThread()",
                        LogUtils.format("========screen url is empty========" , " | "));
            }
            return ;
        }

        String str="========screen url is ========："+nativeAd.getScreenUrl();
        if(LogConfig.enabled && str!=null ){
            LogUtils.LogE("Thread.currentThread()",
                    LogUtils.format(str , " | "));
        }



        String spData = "";
        if (context != null) {
            try {
                String value = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getString("splash_screen_image_ad", "");
                // StringsKt.isBlank also rejects whitespace-only values, which then count as no
                // stored data.
                if (value != null && !StringsKt.isBlank(value)) {
                    spData = value;
                }
            } catch (Exception e) {
                String error = e.toString();
                if (LogConfig.enabled && error != null) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(error, " | "));
                }
            }
        }
        if(!TextUtils.isEmpty(spData)){
            SplashImageInfo stored= new Gson().fromJson(spData,  SplashImageInfo.class);
            // Example: if the stored imageUrl equals nativeAd.getScreenUrl(), the method returns
            // before fetching the image or rewriting the entry.
            if(stored!=null && !TextUtils.isEmpty(stored.getImageUrl()) && stored.getImageUrl().equals(nativeAd.getScreenUrl())){

                return ;
            }
        }

        // Both listeners are cleared before this ad is attached to SplashImageInfo and serialized
        // with Gson below.
        nativeAd.setiAdListener(null);
        nativeAd.setiNativeAdListener(null);

        //按原始尺寸下载闪屏图片
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
        request.load(nativeAd.getScreenUrl());
        // The request is submitted without a target and its future is not awaited, so this call
        // does not block.
        request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);

        SplashImageInfo splashImageInfo = new SplashImageInfo();
        splashImageInfo.setImageUrl(nativeAd.getScreenUrl());
        // The stored size is always 1080 by 1726 and is not taken from the fetched image.
        splashImageInfo.setWidthHeight(1080, 1726);
        splashImageInfo.setNativeAd(nativeAd);

        // The JSON goes under the same key that onLoadAd clears and that the check above reads.
        String json = new Gson().toJson(splashImageInfo);
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("splash_screen_image_ad", json);
            editor.apply();
        } catch (Exception e) {
            String error = e.toString();
            if (LogConfig.enabled && error != null) {
                LogUtils.LogE("Thread.currentThread()",
                        LogUtils.format(error, " | "));
            }
        }
    }

    //加载闪屏广告
    public void onLoadAd(Context context){
        if (LogConfig.enabled ) {
            LogUtils.LogE("Thread.currentThread()",
                    LogUtils.format("========onLoadAd========"+DEFAULT_PLACEMENT_ID , " | "));
        }

        // The entry is emptied before each load, so an earlier ad stays stored only until this
        // point, even if the new load later fails.
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("splash_screen_image_ad", "");
                editor.apply();
            } catch (Exception e) {
                String error = e.toString();
                if (LogConfig.enabled && error != null) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(error, " | "));
                }
            }
        }

        EnjoyAds.loadAds(new EAdBuilder(context, DEFAULT_PLACEMENT_ID, 0, 1, new IAdListener() {

            @Override
            public void onAdLoadSuccess(List<NativeAd> nativeAdList) {
                String str="========onAdLoadSuccess  闪屏广告加载成功========"+nativeAdList.size();

                if (LogConfig.enabled && str != null ) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(str  , " | "));
                }

                // Only the first ad is used; an empty list saves nothing, but the success event is
                // still logged.
                if(nativeAdList.size()>0){
                    saveImageAndData(context,nativeAdList.get(0));
                }

                EventLogger.getInstance(context).logEvent("ENJOYADS_SPLASH_SCREEN_LOAD_SUCCESS", "闪屏广告加载成功");
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShowed() {

            }

            @Override
            public void onAdError(AdError adError) {
                String str="========自家广告闪屏广告加载失败========"+adError.getMsg();

                if (LogConfig.enabled && str != null ) {
                    LogUtils.LogE("Thread.currentThread()",
                            LogUtils.format(str  , " | "));
                }
            }
        }));

        // Logged once loadAds returns, independent of which callback fires.
        EventLogger.getInstance(context).logEvent("ENJOYADS_SPLASH_SCREEN_LOAD", "闪屏广告加载");
    }

    public void releaseRes(){

    }
}
