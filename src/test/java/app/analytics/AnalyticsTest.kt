/*
 * Robolectric tests that EventLogger fits event names and values to Firebase's limits, and that
 * the statistics SDK records the start-up and purchase reports.
 */
package app.analytics

import android.os.Looper
import app.util.StatisticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Events go to Firebase Analytics under valid names; the statistics SDK hears the device and purchases. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    @Test fun eventNamesAreMadeValidForFirebase() {
        val app = RuntimeEnvironment.getApplication()
        // The "log" flag makes the logger show each event as a toast, and the test reads that
        // toast.
        app.getSharedPreferences("user_info", 0).edit().putBoolean("log", true).commit()
        val logger = EventLogger.getInstance(app)
        logger.logEvent("9 bad-name!" + "x".repeat(40), "a".repeat(120))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(logger.analytics is FirebaseAnalytics)
        // Worked: the space, the hyphen and "!" become "_", and the leading digit gets a "K". The
        // 52 characters are then cut to 40, and the 120-character value is cut to 100.
        assertEquals("K9_bad_name_" + "x".repeat(28) + " " + "a".repeat(100), ShadowToast.getTextOfLatestToast())
    }

    @Test fun theDeviceIsRegisteredAtStartAndPurchasesAreReported() {
        val reports = EnjoyStaInternal.getInstance().reports
        assertEquals(listOf("init 2", "active GOOGLEPLAY", "register GOOGLEPLAY"), reports.takeLast(3))

        StatisticsReporter.getInstance().reportPurchase("GPA.0001", "month.sku", 1000L, "token")
        assertEquals("purchase GPA.0001 month.sku 1000 token", reports.last())
    }
}
