/*
 * Runs the settings screen: each row's click goes to onClick, which, by view id, opens an
 * activity, logs an analytics event, or builds a CustomDialog for the disclaimer, the logout
 * confirmation or the VIP offer. The dialog field holds the last dialog built, so onDestroyView
 * can dismiss it if it is still showing. For non-VIP users the subscription dialog takes monthly
 * and yearly SKU ids from JSON cached in shared preferences, falling back to fixed ids, and fills
 * in prices from PurchaseManager. onViewCreated registers the click handler on each row, shows the
 * storage path and right-aligns it for Arabic locales.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.ShuffleAdResponse
import com.dralara.storysaverforinstagram.mvvm.ui.activity.LoginActivity
import com.dralara.storysaverforinstagram.mvvm.ui.activity.MoreAppsActivity
import com.dralara.storysaverforinstagram.mvvm.ui.activity.WebViewActivity
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.dralara.storysaverforinstagram.widget.RobotoRegularTextView
import app.analytics.EventLogger
import app.billing.PurchaseManager
import app.billing.SkuIds
import app.util.CancelDialogListener
import app.util.ConfirmDialogListener
import app.util.DialogCancelListener
import app.util.DialogHelper
import app.util.DismissDialogListener
import app.util.DismissDialogClickListener
import app.util.LogConfig as LogUtil
import app.util.MonthSubscribeClickListener
import app.util.PrivacyPolicyClickListener
import app.util.SaveAccountUtils
import app.util.StoragePath
import app.util.YearSubscribeClickListener
import common.util.CodecUtils as VipSharePreference

/**
 * Acts as the click listener for every settings row itself, so onViewCreated passes this and
 * onClick tells rows apart by id; clicks on any other id do nothing.
 */
class SettingsFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the dialog shown last (disclaimer, logout, VIP success or subscription), so
     * onDestroyView can dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * v may be null; a null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llNavigationMoreApps -> {
                startActivity(Intent(activity, MoreAppsActivity::class.java))
            }
            R.id.tvNavigationPrivacy -> {
                startActivity(Intent(activity, WebViewActivity::class.java))
                EventLogger.getInstance(activity).logEvent(
                    "SETTINGS_CLICK_PRIVACY",
                    "设置点击隐私条款"
                )
            }
            R.id.tvRateUs -> {
                EventLogger.getInstance(activity).logEvent("SETTINGS_CLICK_RATE_US", "设置点击评价")
                DialogHelper.showRateUsDialog(activity, false)
            }
            R.id.tvDisclaimer -> {
                EventLogger.getInstance(activity).logEvent(
                    "SETTINGS_CLICK_DISCLAIMER",
                    "设置点击免责声明"
                )
                activity?.let {
                    // Built only when the fragment is attached to an activity; the confirm button
                    // dismisses it, and touches outside do not.
                    val disclaimerDialog = CustomDialog(it, R.layout.dialog_disclaimer)
                    disclaimerDialog.findViewById<AppCompatButton>(R.id.btnDisclaimerConfirm)
                        .setOnClickListener(DismissDialogListener(disclaimerDialog))
                    disclaimerDialog.setOnCancelListener(DialogCancelListener(null))
                    disclaimerDialog.setCanceledOnTouchOutside(false)
                    disclaimerDialog.show()
                    // Stored after show so onDestroyView can close it; this replaces any earlier
                    // reference without dismissing that dialog.
                    dialog = disclaimerDialog
                }

            }
            R.id.tvLogOut -> {
                EventLogger.getInstance(activity).logEvent("SETTINGS_CLICK_LOG_OUT", "设置点击登出")
                // The context is captured once to decide whether the dialog can be built; the
                // callback below reads the fragment's context again when it runs.
                val dialogContext = context
                val title = resources.getString(R.string.str_del_choose)
                val callback = object : DialogHelper.Callback {
                    // Runs after the user confirms: the saved account is restored, LoginActivity
                    // is started with it, and the host activity finishes if the context is an
                    // Activity.
                    override fun onComplete() {
                        val autoLogin = SaveAccountUtils.restoreAccount(context)
                        LoginActivity.start(context, true, autoLogin)
                        (context as? Activity)?.finish()
                    }
                }
                if (dialogContext != null) {
                    val chooseDialog = CustomDialog(dialogContext, R.layout.dialog_choose)
                    chooseDialog.findViewById<TextView>(R.id.tvTitle).text = title
                    chooseDialog.findViewById<TextView>(R.id.tvNo)
                        .setOnClickListener(CancelDialogListener(chooseDialog))
                    // Yes hands the logout callback and the dialog to ConfirmDialogListener; No
                    // only gets the dialog.
                    chooseDialog.findViewById<TextView>(R.id.tvYes)
                        .setOnClickListener(ConfirmDialogListener(callback, chooseDialog))
                    chooseDialog.show()
                    dialog = chooseDialog
                }
            }

            R.id.tvGoogleVip -> {
                // The stored VIP flag picks the branch: VIP users see the success dialog, and
                // others see the subscription offer.
                val vip = VipSharePreference.isVip(activity)
                if (vip) {
                    activity?.takeIf { !it.isFinishing }?.let {
                        // This local shadows the field, which is why the assignment below goes
                        // through this.dialog.
                        val dialog = CustomDialog(it, R.layout.dialog_google_vip_success)
                        dialog.findViewById<TextView>(R.id.tvGoogleVipSuccessQuit).setOnClickListener(
                            DismissDialogClickListener(
                                it,
                                dialog
                            )
                        )
                        dialog.show()
                        this.dialog = dialog
                    }
                } else {
                    // The field is cleared first, so if the activity is null or destroyed no stale
                    // dialog is kept for onDestroyView.
                    dialog = null
                    activity?.takeIf { !it.isDestroyed }?.let {
                        val vipDialog = CustomDialog(it, R.layout.dialog_google_vip)
                        val tvVipPriceMonth = vipDialog.findViewById<TextView>(R.id.tvVipPriceMonth)
                        val tvVipPriceYearLayout =
                            vipDialog.findViewById<LinearLayout>(R.id.llVipPriceYear)
                        val tvVipPriceYearFree = vipDialog.findViewById<TextView>(R.id.tvVipPriceYearFree)
                        val tvVipPriceYear = vipDialog.findViewById<TextView>(R.id.tvVipPriceYear)
                        val tvGoogleVipQuit = vipDialog.findViewById<TextView>(R.id.tvGoogleVipQuit)
                        val tvGoogleVipPrivacy = vipDialog.findViewById<TextView>(R.id.tvGoogleVipPrivacy)

                        // The purchase manager is initialized with the activity before any SKU
                        // details are looked up below.
                        PurchaseManager.getInstance().init(it)
                        val sharedPreferences =
                            it.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        // An empty default means a missing key skips JSON parsing and falls
                        // through to the fixed SKU ids.
                        val info = sharedPreferences.getString("appAdChannel", "")
                        var shuffleAdResponse: ShuffleAdResponse? = null
                        if (!TextUtils.isEmpty(info)) {
                            shuffleAdResponse =
                                Gson().fromJson(info, ShuffleAdResponse::class.java)
                        }

                        if (shuffleAdResponse != null) {
                            // Month and year fall back independently: cached JSON with only
                            // ordinaryMonth set uses it for the monthly SKU and the fixed id for
                            // the yearly one.
                            SkuIds.monthlySku = if (!TextUtils.isEmpty(shuffleAdResponse.ordinaryMonth)) shuffleAdResponse.ordinaryMonth else "downloaderforfb.month.3"
                            SkuIds.yearlySku = if (!TextUtils.isEmpty(shuffleAdResponse.ordinaryYear)) shuffleAdResponse.ordinaryYear else "downloaderforfb.year.3"
                        } else {
                            SkuIds.monthlySku = "downloaderforfb.month.3"
                            SkuIds.yearlySku = "downloaderforfb.year.3"
                        }

                        // When details for a SKU are not available, the price view keeps its
                        // layout text; otherwise the resource string is used as a format pattern
                        // with the SKU's price string.
                        var skuDetails = PurchaseManager.getInstance().getSkuDetails(SkuIds.monthlySku)
                        if (skuDetails != null) {
                            val priceDes = it.resources.getString(R.string.vip_one_month)
                            val priceStr = String.format(priceDes, skuDetails.price)
                            tvVipPriceMonth.text = priceStr
                        }

                        skuDetails = PurchaseManager.getInstance().getSkuDetails(SkuIds.yearlySku)
                        if (skuDetails != null) {
                            val priceDes = it.resources.getString(R.string.string_vip_buy_year_des)
                            val priceStr = String.format(priceDes, skuDetails.price)
                            tvVipPriceYear.text = priceStr
                        }

                        // In the initial state the yearly option is selected and the monthly one
                        // is not, with matching text colors; the click listeners get all four
                        // views so they can swap this state.
                        tvVipPriceMonth.isSelected = false
                        tvVipPriceMonth.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.color_F65534
                            )
                        )
                        tvVipPriceYearLayout.isSelected = true
                        tvVipPriceYearFree.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.color_white
                            )
                        )
                        tvVipPriceYear.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.color_white
                            )
                        )

                        // Assigning flags replaces every paint flag with underline alone, which is
                        // why anti-aliasing is switched back on in the next line.
                        tvGoogleVipPrivacy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        tvGoogleVipPrivacy.paint.isAntiAlias = true

                        tvVipPriceMonth.setOnClickListener(MonthSubscribeClickListener(it,
                            3,
                            tvVipPriceMonth,
                            tvVipPriceYearLayout,
                            tvVipPriceYearFree,
                            tvVipPriceYear,
                            vipDialog)
                        )
                        tvVipPriceYearLayout.setOnClickListener(YearSubscribeClickListener(it,
                            3,
                            tvVipPriceMonth,
                            tvVipPriceYearLayout,
                            tvVipPriceYearFree,
                            tvVipPriceYear,
                            vipDialog)
                        )
                        tvGoogleVipQuit.setOnClickListener(DismissDialogClickListener(vipDialog))
                        tvGoogleVipPrivacy.setOnClickListener(PrivacyPolicyClickListener(it))
                        // With outside touches ignored, the dialog closes through its quit view or
                        // the back key.
                        vipDialog.setCanceledOnTouchOutside(false)
                        vipDialog.show()
                        // Logged only after the dialog is shown, so the event counts actual
                        // displays.
                        EventLogger.getInstance(it)
                            .logEvent("SUB_SHOW_SETTINGS", "点击素材展示订阅")
                        dialog = vipDialog
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onDestroyView() {
        dialog?.let {
            // Dismissing here keeps the dialog's window from outliving the fragment's view.
            if (dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every row uses the fragment as its listener, so a row added to the layout also needs a
        // branch in onClick.
        requireView().findViewById<LinearLayout>(R.id.llNavigationMoreApps).setOnClickListener(this)
        requireView().findViewById<RobotoRegularTextView>(R.id.tvNavigationPrivacy).setOnClickListener(this)
        requireView().findViewById<RobotoRegularTextView>(R.id.tvRateUs).setOnClickListener(this)
        requireView().findViewById<RobotoRegularTextView>(R.id.tvDisclaimer).setOnClickListener(this)
        requireView().findViewById<RobotoRegularTextView>(R.id.tvGoogleVip).setOnClickListener(this)

        requireView().findViewById<RobotoRegularTextView>(R.id.tvLogOut).setOnClickListener(this)
        // Shows the current download location taken from StoragePath.
        requireView().findViewById<RobotoRegularTextView>(R.id.tvNavigationDownloadLocationPath).text =
            StoragePath.path
        var postfix: String? = null
        try {
            // The locale comes from the context's resources when attached, otherwise from the
            // fragment's own resources; a thrown exception is caught and logged only when
            // LogUtil.DEBUG is set.
            this.context?.let {
                val locale = it.resources.configuration.locale
                // postfix is the language, a dash and the country, e.g. en-US; with an empty
                // country it is just ar-.
                postfix = locale.language + "-" + locale.country
            } ?: let {
                val locale = this.resources.configuration.locale
                postfix = locale.language + "-" + locale.country
            }
        } catch (t: Exception) {
            val message = t.toString()
            if (LogUtil.DEBUG) {
                Log.e(javaClass.simpleName, message + " | " + Thread.currentThread().name)
            }
        }
        // The first two characters give the language code, e.g. en-US yields en and ar-EG yields
        // ar.
        val language: String = postfix!!.substring(0, 2)
        // Right-align the path for Arabic
        if (language == "ar") {
            // Gravity.RIGHT rather than END aligns to the right regardless of layout direction,
            // and CENTER_VERTICAL keeps the text vertically centered.
            requireView().findViewById<RobotoRegularTextView>(R.id.tvNavigationDownloadLocationPath)
                .setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        }
    }
}
