/*
 * Handles callbacks from a splash native ad. Errors and load results are ignored, and a shown ad
 * logs an impression event. A click logs a click event and hands the ad's package name and an
 * install event to AppInstallReceiver.
 */
package app.ui.detail.listeners

import com.enjoy.ads.AdError
import com.enjoy.ads.IAdListener
import com.enjoy.ads.NativeAd
import com.dralara.storysaverforinstagram.ads.enjoy.AppInstallReceiver
import com.dralara.storysaverforinstagram.ads.enjoy.bean.SplashImageInfo
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity
import app.analytics.EventLogger

/** Splash native ad callbacks — analytics + tracking install attribution. */
internal class SplashAdListener(
    private val activity: SplashActivity,
    private val imageInfo: SplashImageInfo,
) : IAdListener {
    override fun onAdError(error: AdError?) {
    }

    override fun onAdLoadSuccess(ads: List<NativeAd>?) {
    }

    override fun onAdShowed() {
        EventLogger.getInstance(activity).logEvent(
            "ENJOYADS_SPLASH_SCREEN_SHOW",
            "闪屏广告展示",
        )
    }

    override fun onAdClicked() {
        EventLogger.getInstance(activity).logEvent(
            "ENJOYADS_SPLASH_SCREEN_CLICK",
            "闪屏广告点击",
        )
        // The package name comes from the native ad held by imageInfo and is passed along with the
        // event name and label to record for it.
        AppInstallReceiver.addPackage(
            imageInfo.nativeAd.packageName,
            "ENJOYADS_SPLASH_SCREEN_INSTALL",
            "闪屏广告安装成功",
        )
    }
}
