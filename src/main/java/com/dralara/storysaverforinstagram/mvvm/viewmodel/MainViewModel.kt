/*
 * Starts ad loading in the background, decides whether a home or download-complete interstitial
 * may be shown, and resets the shared ad state. Both show methods run guard checks that return
 * silently, then try three ad sources in a fixed order. They show at most one ad per call. The
 * daily interstitial count is saved only when an ad is actually shown. releaseAllAds clears two
 * global flags and releases every ad handle.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import android.os.Handler
import androidx.lifecycle.ViewModel
import app.config.AppGlobals
import app.error.ViewModelExtensions.safeLaunch
import app.repository.AdsFlowCoroutine
import com.dralara.storysaverforinstagram.ads.AdmobDefInterstitialAdForDownComplete
import com.dralara.storysaverforinstagram.ads.AdmobDefInterstitialAdForHome
import com.dralara.storysaverforinstagram.ads.AdmobInterstitialAdForDownComplete
import com.dralara.storysaverforinstagram.ads.AdmobInterstitialAdForHome
import com.dralara.storysaverforinstagram.ads.AdsInitUtil
import com.dralara.storysaverforinstagram.ads.FaceBookInterstitialAdForDownComplete
import com.dralara.storysaverforinstagram.ads.FaceBookInterstitialAdForHome
import com.dralara.storysaverforinstagram.ads.handle.DownCompleteInterstitialAdHandle
import com.dralara.storysaverforinstagram.ads.handle.HomeInterstitialAdHandle
import com.dralara.storysaverforinstagram.ads.handle.HomeNativeAdHandle
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle
import com.dralara.storysaverforinstagram.ads.handle.PlayCompleteInterstitialAdHandle
import com.dralara.storysaverforinstagram.ads.util.AdsShowLogicUtil
import com.dralara.storysaverforinstagram.base.BaseActivity
import common.util.CodecUtils as VipSharePreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel : ViewModel() {

    private val TAG = MainViewModel::class.java.simpleName

    /**
     * A null context does nothing. Otherwise AdsFlowCoroutine.initAds runs on the IO dispatcher
     * inside safeLaunch, so ad setup stays off the main thread. The handler is passed through
     * unchanged.
     */
    fun loadAds(context: Context?, handler: Handler) {
        context?.let {
            safeLaunch({
                withContext(Dispatchers.IO) {
                    AdsFlowCoroutine.initAds(it, handler)
                }
            })
        }
    }

    /**
     * The guards run in order: a finishing activity, a stored VIP status, the overall interstitial
     * allowance from AdsShowLogicUtil, then the global isApplyVip flag. If all pass but no source
     * has a loaded ad, nothing is shown and the daily count stays the same.
     */
    fun showHomeInterstitial(activity: BaseActivity) {
        if (activity.isFinishing) {
            return
        }
        if (VipSharePreference.isVip(activity)) {
            return
        }
        if (!AdsShowLogicUtil.isShowInterstitialAll(activity)) {
            return
        }
        if (AppGlobals.isApplyVip) {
            return
        }
        // Facebook first, then AdMob, then the default AdMob unit
        if (FaceBookInterstitialAdForHome.getInstance().isLoaded()) {
            FaceBookInterstitialAdForHome.getInstance().showInterstitialAd()
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        } else if (AdmobInterstitialAdForHome.getInstance().isLoaded()) {
            AdmobInterstitialAdForHome.getInstance().showInterstitialAd(activity)
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        } else if (AdmobDefInterstitialAdForHome.getInstance().isLoaded) {
            AdmobDefInterstitialAdForHome.getInstance().showAd(activity)
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        }
    }

    /**
     * This uses the same guard-and-fallback chain as showHomeInterstitial, with two differences.
     * It adds the download-success allowance check. It does not check AppGlobals.isApplyVip, so
     * that flag does not block this ad.
     */
    fun showDownloadCompleteInterstitial(activity: BaseActivity) {
        if (activity.isFinishing) {
            return
        }
        if (VipSharePreference.isVip(activity)) {
            return
        }
        if (!AdsShowLogicUtil.isShowInterstitialAll(activity)) {
            return
        }
        if (!AdsShowLogicUtil.isShowInterstitialForDownloadSuccess(activity)) {
            return
        }
        if (FaceBookInterstitialAdForDownComplete.getInstance().isLoaded()) {
            FaceBookInterstitialAdForDownComplete.getInstance().showInterstitialAd()
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        } else if (AdmobInterstitialAdForDownComplete.getInstance().isLoaded()) {
            AdmobInterstitialAdForDownComplete.getInstance().showInterstitialAd(activity)
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        } else if (AdmobDefInterstitialAdForDownComplete.getInstance().isLoaded) {
            AdmobDefInterstitialAdForDownComplete.getInstance().showAd(activity)
            AdsShowLogicUtil.saveInterstitialCountByDay(activity)
        }
    }

    /**
     * This clears the ads-initialised flag and sets isApplyVip back to false, which also lifts
     * that block on showHomeInterstitial. It then releases the home, play-complete,
     * download-complete, studio and home-native ad handles.
     */
    fun releaseAllAds() {
        AdsInitUtil.is_ads_init = false
        AppGlobals.isApplyVip = false
        HomeInterstitialAdHandle.release()
        PlayCompleteInterstitialAdHandle.release()
        DownCompleteInterstitialAdHandle.release()
        MyStudioAdHandle.release()
        HomeNativeAdHandle.releaseRes()
    }
}
