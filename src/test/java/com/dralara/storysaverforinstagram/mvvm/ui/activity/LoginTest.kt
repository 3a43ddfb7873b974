/*
 * Walks the login flow. LoginActivity's first button starts InsLoginActivity, and finishPage plays
 * the WebView's finished-page callback after putting cookies into CookieManager. With both a
 * sessionid and a ds_user_id cookie, the account is stored in video_download_info and both screens
 * close. With only ds_user_id, nothing is stored and both screens stay open.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.activity

import android.content.Context
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import com.dralara.storysaverforinstagram.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Cookies are set for this URL, and the callback reports the same URL as finished.
     */
    private val page = "https://www.instagram.com/"

    /** Opens LoginActivity, taps its first button and opens the InsLoginActivity that tap starts. */
    private fun openLogin(): Pair<LoginActivity, InsLoginActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<LinearLayout>(R.id.llLoginIns).performClick()
        val started = shadowOf(login).nextStartedActivity
        assertEquals(InsLoginActivity::class.java.name, started.component?.className)
        return login to Robolectric.buildActivity(InsLoginActivity::class.java, started).setup().get()
    }

    /** Plays the WebView's part: the service set these cookies, then the page finished. */
    private fun finishPage(activity: InsLoginActivity, vararg cookies: String) {
        cookies.forEach { CookieManager.getInstance().setCookie(page, it) }
        val webView = activity.findViewById<WebView>(R.id.webView)
        // Calls the client the activity installed directly, since no page really loads.
        shadowOf(webView).webViewClient.onPageFinished(webView, page)
        // Runs work posted by the callback, such as finishing the screens.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loginWithSessionCookieStoresTheAccountAndClosesBothScreens() {
        val (login, insLogin) = openLogin()
        finishPage(insLogin, "sessionid=s42", "ds_user_id=42")

        val prefs = insLogin.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
        // The stored id is the ds_user_id cookie value, 42, read as a Long.
        assertEquals(42L, prefs.getLong("current_user_id", 0))
        assertTrue(prefs.getString("current_user_cookie", "")!!.contains("sessionid=s42"))
        // all_account holds JSON with the user id as a number.
        assertTrue(prefs.getString("all_account", "")!!.contains("\"userId\":42"))
        assertTrue(insLogin.isFinishing)
        assertTrue(login.isFinishing)
        // Opened on its own, as a log out leaves it: the new session opens the main screen again.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
    }

    @Test
    fun pageWithoutSessionStoresNothingAndStays() {
        val (login, insLogin) = openLogin()
        // Only the user id cookie is set: without sessionid nothing counts as a login.
        finishPage(insLogin, "ds_user_id=42")

        val prefs = insLogin.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
        assertFalse(prefs.contains("current_user_id"))
        assertFalse(prefs.contains("all_account"))
        assertFalse(insLogin.isFinishing)
        assertFalse(login.isFinishing)
    }
}
