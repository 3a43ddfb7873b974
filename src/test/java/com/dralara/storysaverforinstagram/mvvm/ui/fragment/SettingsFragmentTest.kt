/*
 * Tests the settings fragment in a plain activity under Robolectric: rows that start activities,
 * the rate, disclaimer and log-out dialogs, and the VIP dialog when billing finds no store.
 * Started activities are read one at a time from the activity's shadow queue and compared by
 * simple class name. Dialogs are taken from ShadowDialog's latest shown dialog, which must still
 * be showing. The VIP tests set or read the flag through CodecUtils.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util.StoragePath
import com.dralara.storysaverforinstagram.R
import common.util.CodecUtils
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * JUnit makes a new test instance for each test method, so these initialisers give every test
     * its own activity and fragment.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val fragment = SettingsFragment().also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun tap(id: Int) = fragment.requireView().findViewById<View>(id).performClick()

    /**
     * Pops one started intent and keeps the class name after the last dot, for example
     * LoginActivity. The call fails if nothing was started.
     */
    private fun started() = shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.')

    private fun shownDialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    @Test
    fun rowsOpenWhatTheyName() {
        assertEquals(StoragePath.path, fragment.requireView().findViewById<TextView>(R.id.tvNavigationDownloadLocationPath).text)
        tap(R.id.tvNavigationPrivacy)
        assertEquals("WebViewActivity", started())
        tap(R.id.llNavigationMoreApps)
        assertEquals("MoreAppsActivity", started())

        tap(R.id.tvRateUs)
        // The rate dialog is recognised by its fifth-star view being present.
        assertNotNull(shownDialog().findViewById(R.id.ivStar05))

        tap(R.id.tvDisclaimer)
        val disclaimer = shownDialog()
        disclaimer.findViewById<View>(R.id.btnDisclaimerConfirm).performClick()
        assertFalse(disclaimer.isShowing)

        tap(R.id.tvLogOut)
        val logOut = shownDialog()
        // The log-out dialog is expected to use the str_del_choose string as its title.
        assertEquals(activity.getString(R.string.str_del_choose), logOut.findViewById<TextView>(R.id.tvTitle).text)
        // Confirming must both start LoginActivity and close the dialog.
        logOut.findViewById<View>(R.id.tvYes).performClick()
        assertEquals("LoginActivity", started())
        assertFalse(logOut.isShowing)
    }

    @Test
    fun vipRowShowsLayoutPricesWithoutStoreAndAYearPurchaseFails() {
        tap(R.id.tvGoogleVip)
        val dialog = shownDialog()
        val year = dialog.findViewById<View>(R.id.llVipPriceYear)
        // Billing finds no store: no details, so the layout's texts stay.
        assertEquals(activity.getString(R.string.str_vip_month), dialog.findViewById<TextView>(R.id.tvVipPriceMonth).text)
        assertEquals(activity.getString(R.string.str_vip_year), dialog.findViewById<TextView>(R.id.tvVipPriceYear).text)
        // The year option is selected before any tap.
        assertTrue(year.isSelected)

        year.performClick()
        // Idling the main looper runs the callbacks posted after the failed purchase, so the
        // checks below see their effects.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(CodecUtils.isVip(activity))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun monthPurchaseWithoutStoreFailsKeepsVipOffAndClosesTheDialog() {
        tap(R.id.tvGoogleVip)
        val dialog = shownDialog()
        val month = dialog.findViewById<View>(R.id.tvVipPriceMonth)
        val year = dialog.findViewById<View>(R.id.llVipPriceYear)

        month.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The month tap moves the selection off the year row, even though the purchase then fails.
        assertTrue(month.isSelected)
        assertFalse(year.isSelected)
        assertFalse(CodecUtils.isVip(activity))
        assertFalse(dialog.isShowing)
        // No other dialog, such as a follow-up message, may be left showing after the failure.
        assertNull(ShadowDialog.getShownDialogs().firstOrNull { it !== dialog && it.isShowing })
    }

    @Test
    fun vipRowOfAVipUserShowsTheSuccessDialog() {
        // The flag is set before the tap, so the VIP row opens the success dialog instead of the
        // price dialog.
        CodecUtils.setVip(activity, true)

        tap(R.id.tvGoogleVip)

        val dialog = shownDialog()
        dialog.findViewById<View>(R.id.tvGoogleVipSuccessQuit).performClick()
        assertFalse(dialog.isShowing)
    }
}
