/*
 * Tests ad loading, the daily interstitial cap, the loading-dialog timeout and install attribution
 * under Robolectric, reading results back mostly from the toasts that events() collects. setUp
 * releases every ad, clears AdTrafficControl.mShuffleAdResponse and sets the user_info "log" flag,
 * so no test sees an earlier test's ads or configuration. tearDown clears the ad.config.file
 * property that one test sets. The networks answer on other threads, so settle moves the main
 * looper on in 5-second steps and polls a condition. slot reduces events to their names so they
 * can be compared per prefix.
 */
package com.dralara.storysaverforinstagram.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.enjoy.AppInstallReceiver
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle
import com.dralara.storysaverforinstagram.ads.enjoy.EnjoyAdListUtils
import com.dralara.storysaverforinstagram.mvvm.ui.activity.MoreAppsActivity
import com.dralara.storysaverforinstagram.mvvm.viewmodel.MainViewModel
import common.util.CodecUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Ads, the splash ad's store, More apps and install attribution. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A getter rather than a stored value, so each use reaches the Application of the current
     * test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Holds the cached ad configuration (appAdChannel), the stored splash ad and the download and
     * interstitial counters that the tests check.
     */
    private val prefs get() = app.getSharedPreferences("video_download_info", 0)

    /** EventLogger's debug switch shows each logged event as a toast "NAME label": read them back. */
    private fun events(): List<String> = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map {
        // The shadow keeps the text in a private field, so it is read by reflection from each
        // shown toast, in the order the toasts were shown.
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(it)) as String
    }

    /** The networks answer on their own threads: runs the clock on until they have, for at most a minute. */
    private fun settle(until: () -> Boolean = { false }) {
        // The deadline uses wall-clock time, because the answering threads run in real time while
        // idleFor only moves the looper's clock.
        val end = System.currentTimeMillis() + 60_000
        do {
            // Each pass moves the looper clock on by 5 s, so delayed main-thread work comes due
            // without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            // The condition is checked after idling, so a condition that is already true still
            // costs one pass. With the default condition the loop always runs the full minute.
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * For example, "AD_BANNER_LOAD_FAIL label" becomes "AD_BANNER_LOAD_FAIL", so label text never
     * affects the comparisons.
     */
    private fun slot(prefix: String) = events().filter { it.startsWith(prefix) }.map { it.substringBefore(' ') }

    @Before fun setUp() {
        // Ad singletons are static and outlive each test's Application, so they are released
        // before anything loads.
        MainViewModel().releaseAllAds()
        AdTrafficControl.mShuffleAdResponse = null
        // Set before any load; every event check below relies on this flag.
        app.getSharedPreferences("user_info", 0).edit().putBoolean("log", true).commit()
    }

    @After fun tearDown() { System.clearProperty("ad.config.file") }

    /**
     * Waits until the default Facebook interstitial has failed and each of the four channel slots
     * has logged six events, which is three LOAD/LOAD_FAIL pairs.
     */
    @Test fun eachSlotTakesItsChannelsAndFallsThroughTheNetworks() {
        MainViewModel().loadAds(app, Handler(Looper.getMainLooper()))
        settle { events().contains("ADS_INTERSTITIAL_LOAD_FAIL facebook_def") && slot("AD_BANNER_").size == 6 &&
            slot("AD_STUDIO_").size == 6 && slot("AD_PLAY_END_").size == 6 && slot("AD_DOWNLOAD_END_").size == 6 }

        // The configuration is cached as the raw text of stubs/ads/ad_config.json. The next test
        // replays this cache when the request fails.
        assertEquals(File("stubs/ads/ad_config.json").readText(), prefs.getString("appAdChannel", null))
        // one network at a time: each failure (no fill here) starts the next channel, until none is left
        val threeTries = List(3) { listOf("LOAD", "LOAD_FAIL") }.flatten()
        for (prefix in listOf("AD_PLAY_END_", "AD_DOWNLOAD_END_", "AD_STUDIO_", "AD_BANNER_")) {
            // The prefix doubles as the assertion message, so a failure names the slot.
            assertEquals(prefix, threeTries.map { prefix + it }, slot(prefix))
        }
        // The first slot tries four times: eight events, alternating LOAD and LOAD_FAIL.
        assertEquals(List(4) { listOf("AD_FIRST_LOAD", "AD_FIRST_LOAD_FAIL") }.flatten(), slot("AD_FIRST_"))
        assertEquals(listOf("AD_OUTPUT_PRELOADING_SUCCESS facebook_def", "ADS_INTERSTITIAL_LOAD_FAIL facebook_def"),
            events().filter { it.endsWith(" facebook_def") })
        // each network got its channel's unit: the configured one, else its class's own
        assertEquals("000000000000000_100000000000001", FaceBookInterstitialAdForHome.getInstance().mPalcementId)
        assertEquals("ca-app-pub-0000000000000000/1000000002", AdmobInterstitialAdForHome.getInstance().mPalcementId)
        assertEquals("YOUR_HOME_INTERSTITIAL_AD_UNIT_ID", AdmobDefInterstitialAdForHome.getInstance().mPalcementId)
        assertEquals("ca-app-pub-0000000000000000/3000000001", AdmobInterstitialAdForDownComplete.getInstance().mPalcementId)
        assertEquals("000000000000000_400000000000001", FaceBookNativeAdForMyStudio.getInstance().mPalcementId)
        assertEquals("ca-app-pub-0000000000000000/5000000001", AdmobAdvancedNAdForHome.getInstance().mPalcementId)
        // No studio network filled, so the handle reports no loaded ad.
        assertTrue(!MyStudioAdHandle.isLoadSuccess())

        // the Enjoy ads: a splash ad kept for the next start, and the More apps list
        assertTrue(prefs.getString("splash_screen_image_ad", "")!!.contains("\"packageName\":\"com.example.promo.clipcutter\""))
        assertEquals(3, EnjoyAdListUtils.adList.size)

        // Releasing resets the init flag and the Admob home singleton. setUp depends on this for
        // the next test.
        MainViewModel().releaseAllAds()
        assertEquals(false, AdsInitUtil.is_ads_init)
        assertNull(AdmobInterstitialAdForHome.instance)
    }

    /**
     * Points the config request at a file that does not exist. The request fails, and the JSON
     * cached in appAdChannel is parsed instead.
     */
    @Test fun aFailedRequestReplaysTheCachedConfiguration() {
        System.setProperty("ad.config.file", "stubs/ads/missing.json")
        prefs.edit().putString("appAdChannel", """{"homeScreenSuportAdChannelsList":[{"ad_id":"cached-unit","name":"FACEBOOK"}]}""").commit()
        MainViewModel().loadAds(app, Handler(Looper.getMainLooper()))
        // The cached JSON names one home channel only, so two AD_FIRST_ events mean that channel
        // was tried once and failed.
        settle { AdTrafficControl.mShuffleAdResponse != null && slot("AD_FIRST_").size == 2 }

        assertEquals("cached-unit", AdTrafficControl.mShuffleAdResponse.getmMainAdList()[0].ad_id)
        assertEquals(listOf("AD_FIRST_LOAD", "AD_FIRST_LOAD_FAIL"), slot("AD_FIRST_"))
        // The cached JSON has no studio list, so this stays null.
        assertNull(AdTrafficControl.mShuffleAdResponse.studioAdList)
    }

    /**
     * For a VIP user the configuration is still parsed, but only ENJOYADS_ events are logged and
     * no Facebook interstitial ad is created.
     */
    @Test fun aVipUserGetsNoAdSetup() {
        CodecUtils.setVip(app, true)
        MainViewModel().loadAds(app, Handler(Looper.getMainLooper()))
        settle { AdTrafficControl.mShuffleAdResponse != null && events().size >= 4 }
        // The extra sleep and idle catch events that arrive after the condition first holds, so a
        // late ad event would still fail the filter below.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AdTrafficControl.mShuffleAdResponse.getmMainAdList().isNotEmpty())
        assertEquals(emptyList<String>(), events().filter { !it.startsWith("ENJOYADS_") })
        assertNull(FaceBookInterstitialAdForHome.getInstance().ad)
    }

    /**
     * A download count of 3 is odd, so nothing shows and the day's counter stays 0. At 4, which is
     * even, four calls show only three times.
     */
    @Test fun interstitialsShowOnEvenDownloadsAndAtMostThreeADay() {
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        // Marks the ad loaded without any network, so the show calls reach the counting logic.
        FaceBookInterstitialAdForDownComplete.getInstance().setLoaded(true)
        // as the download listener leaves them after a download today
        prefs.edit().putString("download_success_last_time", System.currentTimeMillis().toString())
            .putInt("download_success_count", 3).commit()
        MainViewModel().showDownloadCompleteInterstitial(activity)
        assertEquals(0, prefs.getInt("Interstitial_Count_By_Day", 0))

        prefs.edit().putInt("download_success_count", 4).commit()
        repeat(4) { MainViewModel().showDownloadCompleteInterstitial(activity) }
        assertEquals(3, prefs.getInt("Interstitial_Count_By_Day", 0))

        // the cap holds on a day without a download too
        prefs.edit().putString("download_success_last_time", "0").commit()
        FaceBookInterstitialAdForHome.getInstance().setLoaded(true)
        // The home interstitial is also refused, because the counter is already 3.
        MainViewModel().showHomeInterstitial(activity)
        assertEquals(3, prefs.getInt("Interstitial_Count_By_Day", 0))
    }

    @Test fun theLoadingDialogClosesAndANewRequestIsNotLoadedYet() {
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        // shown before any init: no ad, but the dialog still closes after a second
        AdmobInterstitialAdForHome.getInstance().showInterstitialAd(activity)
        AdmobInterstitialAdForDownComplete.getInstance().showInterstitialAd(activity)
        // Two looper seconds cover the one-second close of each loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(!AdmobInterstitialAdForHome.getInstance().pd.isShowing)
        assertTrue(!AdmobInterstitialAdForDownComplete.getInstance().pd.isShowing)

        // a native ad loaded before: a new request is not loaded until it answers
        FaceBookNativeAdForHome.getInstance().setIsLoaded(true)
        // An empty unit is enough: the call clears the loaded flag before any answer, so a stale
        // true is not reported.
        FaceBookNativeAdForHome.getInstance().initNativeAd(activity, "")
        FaceBookNativeAdForMyStudio.getInstance().setIsLoaded(true)
        FaceBookNativeAdForMyStudio.getInstance().initNativeAd(activity, "")
        assertTrue(!FaceBookNativeAdForHome.getInstance().isLoaded() && !FaceBookNativeAdForMyStudio.getInstance().isLoaded())
    }

    /**
     * Loads the Enjoy list, opens More apps and clicks the second row. The install receiver then
     * runs twice for that package, and each of the click and install events must appear exactly
     * once.
     */
    @Test fun moreAppsListsTheEnjoyAdsAndAnInstallOfAClickedAppIsLoggedOnce() {
        EnjoyAdListUtils.loadAd(app)
        settle { EnjoyAdListUtils.adList.size == 3 }
        val activity = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvMoreApps)
        // Measuring and laying out at screen size creates the view holders that
        // findViewHolderForAdapterPosition returns.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.adapter!!.itemCount)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the system delivers a package install to the receiver that the manifest names for it
        val install = Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo.tunebox"))
        // Resolves through the manifest: exactly one receiver, AppInstallReceiver, answers
        // ACTION_PACKAGE_ADDED for this package URI.
        val receivers = app.packageManager.queryBroadcastReceivers(install, 0).map { it.activityInfo.name }
        assertEquals(listOf(AppInstallReceiver::class.java.name), receivers)
        // The same install is delivered twice, so a repeated install must not log a second event.
        repeat(2) { AppInstallReceiver().onReceive(app, install) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events().count { it == "ENJOYADS_SETTINGS_CLICK 导出页广告点击" })
        assertEquals(1, events().count { it == "ENJOYADS_SETTINGS_INSTALL 导出页广告安装成功" })
    }
}
