/*
 * Checks SplashActivity opened from a launcher intent. Without a stored splash ad, it checks the
 * subscription and opens MainActivity after 500 ms. With a stored ad, it clears the stored ad,
 * shows its image and a skip countdown, and opens the main screen once. storeSplashAd fills
 * splash_screen_image_ad through AdEnjoyadsSplashScreenAd before the splash starts. mainStarted
 * takes the next started intent, so a second call finds nothing unless another start followed.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.event.MessageEvent
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.enjoy.AdEnjoyadsSplashScreenAd
import com.dralara.storysaverforinstagram.idleUntil
import common.util.CodecUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
    /**
     * A launcher intent, matching how the home screen opens the app.
     */
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(context, SplashActivity::class.java.name)
    private val mainLooper = shadowOf(Looper.getMainLooper())

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()

    /** The main screen was started, and the manifest has it. */
    private fun mainStarted(splash: SplashActivity) = shadowOf(splash).nextStartedActivity?.let {
        // A non-null resolveActivity shows the manifest declares MainActivity.
        it.component?.className == MainActivity::class.java.name && context.packageManager.resolveActivity(it, 0) != null
    } == true

    /** The ad a start stores for the next one: the app's own loader fills it from the Enjoy ads stand-in. */
    private fun storeSplashAd() {
        AdEnjoyadsSplashScreenAd.getInstance().onLoadAd(context)
        idleUntil { !prefs.getString("splash_screen_image_ad", "").isNullOrEmpty() }
    }

    @Test
    fun launcherWithoutStoredAdChecksTheSubscriptionAndOpensMainAfter500ms() {
        // Set on first, so the failed check is seen to turn it off.
        CodecUtils.setVip(context, true)

        val splash = startSplash()

        // No store here: the check finds no subscription, so the remove-ads state goes off.
        assertFalse(CodecUtils.isVip(context))
        assertEquals(context.getString(R.string.remove_ads_checking_failed), ShadowToast.getTextOfLatestToast())
        // The check also leaves a sticky MessageEvent with code 10014 on the default bus.
        assertEquals(10014, EventBus.getDefault().getStickyEvent(MessageEvent::class.java).code)
        // (setup() itself lets some 30 ms of frames pass)
        mainLooper.idleFor(Duration.ofMillis(400))
        assertFalse(mainStarted(splash))
        mainLooper.idleFor(Duration.ofMillis(100))
        assertTrue(mainStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun storedAdShowsWithSkipCountingDownThenMainAndIsCleared() {
        storeSplashAd()

        val splash = startSplash()
        val skip = splash.findViewById<Button>(R.id.btnSplashSkip)
        val image = splash.findViewById<ImageView>(R.id.ivSplashScreen)

        // Emptied once the splash has read the ad, so the stored ad shows on one start only.
        assertEquals("", prefs.getString("splash_screen_image_ad", null))
        idleUntil { image.drawable != null }
        assertNotNull(image.drawable)
        val counts = mutableListOf<String>()
        idleUntil {
            // The button is sampled while the looper runs, so each label is recorded only when it
            // differs from the last one recorded.
            skip.text.toString().let { if (it.isNotEmpty() && counts.lastOrNull() != it) counts += it }
            splash.isFinishing
        }
        assertEquals(listOf("Skip 3", "Skip 2", "Skip 1"), counts)
        assertTrue(mainStarted(splash))
        // mainStarted took the only start; no second start followed.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun skipGoesToMainAtOnce() {
        storeSplashAd()
        val splash = startSplash()

        splash.findViewById<Button>(R.id.btnSplashSkip).performClick()

        assertTrue(mainStarted(splash))
        assertTrue(splash.isFinishing)
        // The countdown was stopped: no second start of the main screen follows.
        Thread.sleep(1200)
        mainLooper.idle()
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
