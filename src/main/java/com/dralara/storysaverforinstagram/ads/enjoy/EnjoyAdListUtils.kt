/*
 * Loads native ads through EnjoyAds and logs load, show and click events. The listener keeps the
 * last non-empty batch in adList, replacing any earlier ads. A click passes the package names of
 * every ad in that list to AppInstallReceiver.addAllPackage, so a later install of any of them
 * logs the install event. Load errors are ignored.
 */
package com.dralara.storysaverforinstagram.ads.enjoy

import android.content.Context
import app.analytics.EventLogger
import com.enjoy.ads.AdError
import com.enjoy.ads.EAdBuilder
import com.enjoy.ads.EnjoyAds
import com.enjoy.ads.IAdListener
import com.enjoy.ads.NativeAd

object EnjoyAdListUtils {

    val adList = ArrayList<NativeAd>()

    fun loadAd(context: Context) {
        EventLogger.getInstance(context).logEvent(
                "ENJOYADS_SETTINGS_LOAD", "导出页广告加载"
        )

        EnjoyAds.loadAds(EAdBuilder(context, "ENJOY_ADS_PLACEMENT_ID", 0, 10, object : IAdListener {
            override fun onAdError(ade: AdError) {

            }

            override fun onAdClicked() {
                EventLogger.getInstance(context).logEvent("ENJOYADS_SETTINGS_CLICK", "导出页广告点击")
                // A click before any successful load leaves the receiver state as it was.
                if (adList.size > 0) {
                    val list = java.util.ArrayList<String>()
                    for (ad in adList) {
                        list.add(ad.packageName)
                    }
                    AppInstallReceiver.addAllPackage(
                            list, "ENJOYADS_SETTINGS_INSTALL", "导出页广告安装成功"
                    )
                }
            }

            override fun onAdLoadSuccess(ads: MutableList<NativeAd>) {
                // An empty result keeps the previous ads, so a later click still arms their
                // packages.
                if (ads.size > 0) {
                    EventLogger.getInstance(context).logEvent("ENJOYADS_SETTINGS_LOAD_SUCCESS", "导出页广告加载成功")
                    adList.clear()
                    adList.addAll(ads)
                }
            }

            override fun onAdShowed() {
                EventLogger.getInstance(context).logEvent("ENJOYADS_SETTINGS_SHOW", "导出页广告展示")
            }


        }))
    }

}
