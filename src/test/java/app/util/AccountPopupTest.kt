/*
 * Robolectric tests of the account popup from AccountPopupUtils. The popup helper writes the
 * accounts as JSON under "all_account", in the same preferences file CodecUtils uses, with 1001 as
 * the current user along with its cookie. It then shows the popup on a plain host activity and
 * returns the latest popup window. Rows, clicks and started activities are read back through
 * Robolectric's shadows.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.activity.InsLoginActivity
import com.dralara.storysaverforinstagram.mvvm.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account popup: switch, add (limit) and log out, on the stored accounts. */
@RunWith(RobolectricTestRunner::class)
class AccountPopupTest {
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
    /**
     * setup() takes the host through create, start and resume, so it can anchor a popup and start
     * activities.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * E.g. 1002 gives "ds_user_id=1002; sessionid=s1002", so each stored cookie can be told apart
     * by its id.
     */
    private fun cookie(id: Long) = "ds_user_id=$id; sessionid=s$id"

    /** Stores these accounts (1001 current) and opens the popup on the host. */
    private fun popup(vararg ids: Long): PopupWindow {
        val accounts = ids.joinToString(",") {
            """{"userId":$it,"cookieString":"${cookie(it)}","user":{"pk":$it,"username":"user$it","full_name":"User $it"}}"""
        }
        prefs.edit().putString("all_account", """{"accountBeanSet":[$accounts]}""").putLong("current_user_id", 1001)
            .putString("current_user_cookie", cookie(1001)).commit()
        AccountPopupUtils.showAccountPopup(host, host.window.decorView)
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    /**
     * Returns one child of the account list per stored account, in stored order.
     */
    private fun PopupWindow.rows() = contentView.findViewById<LinearLayout>(R.id.llPopAccountUser)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun PopupWindow.click(id: Int) = contentView.findViewById<View>(id).performClick()

    private fun started(): Intent = shadowOf(host).nextStartedActivity

    @Test
    fun switchingMakesTheTappedAccountCurrentAndLogsInWithItsCookie() {
        val rows = popup(1001, 1002).rows()
        assertEquals(listOf("User 1001", "User 1002"), rows.map { it.findViewById<TextView>(R.id.tvPopAccountCurrentFullName).text.toString() })
        rows[1].performClick()
        // The tapped account is already current before the login page opens.
        assertEquals(1002L, prefs.getLong("current_user_id", 0))
        val intent = started()
        assertEquals(InsLoginActivity::class.java.name, intent.component?.className)

        // The login page restores the stored cookie itself; its finished page stores the account again.
        val login = Robolectric.buildActivity(InsLoginActivity::class.java, intent).setup().get()
        val webView = login.findViewById<WebView>(R.id.webView)
        // Fires the page-finished callback for the url the popup passed, as a finished page load
        // would.
        shadowOf(webView).webViewClient.onPageFinished(webView, intent.getStringExtra("url"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.isFinishing)
        assertEquals(1002L, prefs.getLong("current_user_id", 0))
        // Sorted because the accounts come from a set; 1002 appears once and is not stored twice.
        assertEquals(listOf(1001L, 1002L), SaveAccountUtils.getAllAccounts(host)!!.accountBeanSet.map { it.userId }.sorted())
    }

    @Test
    fun logOutAfterConfirmMovesToTheNextAccountAndOpensLogin() {
        popup(1001, 1002).click(R.id.llPopAccountLogOut)
        // Log out asks for confirmation first; tvYes is the confirming button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()

        // Because another account is stored, it becomes current with its own cookie, and the login
        // opens with isAutoLogin set.
        assertEquals(1002L, prefs.getLong("current_user_id", 0))
        assertEquals(cookie(1002), prefs.getString("current_user_cookie", ""))
        assertEquals(listOf(1002L), SaveAccountUtils.getAllAccounts(host)!!.accountBeanSet.map { it.userId })
        val intent = started()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("isAutoLogin", false))
        assertTrue(host.isFinishing)
    }

    @Test
    fun logOutOfTheOnlyAccountRemovesItFromTheStoredAccounts() {
        popup(1001).click(R.id.llPopAccountLogOut)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()

        // The default of -1 shows that 0 was actually written, rather than the key being left out.
        assertEquals(0L, prefs.getLong("current_user_id", -1))
        assertEquals(emptyList<Long>(), SaveAccountUtils.getAllAccounts(host)!!.accountBeanSet.map { it.userId })
        val intent = started()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // No account remains, so the login opens with isAutoLogin false.
        assertFalse(intent.getBooleanExtra("isAutoLogin", true))
    }

    @Test
    fun addOpensLoginWhileAtMostThreeAccountsAreStored() {
        popup(1001, 1002, 1003).click(R.id.llPopAccountAdd)
        val intent = started()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        // Three stored accounts still allow adding; the login starts with loginWithCookie false.
        assertFalse(intent.getBooleanExtra("loginWithCookie", true))

        popup(1001, 1002, 1003, 1004).click(R.id.llPopAccountAdd)
        // started() already took the first login, so null here means four stored accounts blocked
        // the add and only the toast showed.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(host.getString(R.string.str_add_account_not), ShadowToast.getTextOfLatestToast())
    }
}
