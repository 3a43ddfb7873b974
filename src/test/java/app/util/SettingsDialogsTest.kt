/*
 * Robolectric tests of DialogHelper.showRateUsDialog, where a star's drawable level is 1 when lit
 * and 0 when not. Five stars open the store's web page, mark the app as rated and close the
 * dialog. Fewer stars light up to the tapped one and only close the dialog. With true as the
 * second argument, the dialog shows on the first call and again on the fifth, until the app is
 * rated.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.widget.CustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsDialogsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val prefs = activity.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)

    /**
     * Null when no dialog has been shown since the last reset.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as CustomDialog?

    private fun stars(dialog: CustomDialog) =
        listOf(R.id.ivStar01, R.id.ivStar02, R.id.ivStar03, R.id.ivStar04, R.id.ivStar05)
            .map { dialog.findViewById<ImageView>(it).drawable.level }

    @Test
    fun fiveStarsOpensTheStorePageAndEndsThePrompt() {
        DialogHelper.showRateUsDialog(activity, false)
        val dialog = latestDialog()!!
        assertEquals(listOf(0, 0, 0, 0, 0), stars(dialog))

        dialog.findViewById<ImageView>(R.id.ivStar05).performClick()

        assertEquals(listOf(1, 1, 1, 1, 1), stars(dialog))
        // No store app resolves market:// here, so the web page of the store opens.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.dralara.storysaverforinstagram"), started.data)
        assertTrue(prefs.getBoolean("shared_pref_rate_us_already", false))
        // The dialog closes after a short delay, within 200 ms here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fewerStarsLightUpToTheTappedOneAndOnlyClose() {
        DialogHelper.showRateUsDialog(activity, false)
        val dialog = latestDialog()!!

        dialog.findViewById<ImageView>(R.id.ivStar03).performClick()

        // Tapping the third star lights stars 1 to 3, giving levels 1, 1, 1, 0, 0.
        assertEquals(listOf(1, 1, 1, 0, 0), stars(dialog))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun dailyPromptShowsOnTheFirstAndEveryFifthCallUntilRated() {
        val shown = (1..6).map {
            // Resetting before each call means a non-null dialog shows that this call opened one.
            ShadowDialog.reset()
            DialogHelper.showRateUsDialog(activity, true)
            latestDialog() != null
        }
        // Calls 1 and 5 show the prompt; calls 2 to 4 and 6 do not.
        assertEquals(listOf(true, false, false, false, true, false), shown)

        prefs.edit().putBoolean("shared_pref_rate_us_already", true).apply()
        ShadowDialog.reset()
        // These five calls would reach another showing by the count, yet the rated flag stops all
        // of them.
        repeat(5) { DialogHelper.showRateUsDialog(activity, true) }
        assertNull(latestDialog())
    }
}
