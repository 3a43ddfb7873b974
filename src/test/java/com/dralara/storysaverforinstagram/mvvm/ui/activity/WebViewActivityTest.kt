/*
 * Checks WebViewActivity's loading dialog on its privacy page: the dialog opens on start, closes
 * once the WebViewClient reports the page finished, and otherwise closes after twenty seconds with
 * a timeout toast. JUnit makes a new instance for each test, so the property initializers build a
 * fresh activity and loading has begun before each test body runs.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.os.Looper
import android.webkit.WebView
import com.dralara.storysaverforinstagram.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
    private val webView = activity.findViewById<WebView>(R.id.webView)

    @Test
    fun privacyPageClosesItsLoadingDialogWhenThePageFinishes() {
        // lastLoadedUrl is the url the activity passed to loadUrl; it is handed back below to
        // onPageFinished.
        val url = shadowOf(webView).lastLoadedUrl
        assertEquals("http://files.example/privacy/VideoDownloader_Privacy_Policy.html", url)
        assertTrue(activity.loadingDialog!!.isShowing)

        // What a real WebView does once the page has loaded.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)

        assertFalse(activity.loadingDialog!!.isShowing)
        activity.findViewById<android.view.View>(R.id.ibWebViewBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pageThatNeverFinishesTimesOutAfterTwentySeconds() {
        // idleFor advances the main looper's clock; at 19 seconds the dialog still shows, and one
        // more second reaches the 20 second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        assertTrue(activity.loadingDialog!!.isShowing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertFalse(activity.loadingDialog!!.isShowing)
        assertEquals(activity.getString(R.string.str_loading_timeout), ShadowToast.getTextOfLatestToast())
    }
}
