/*
 * Click handler for the monthly option in a subscription dialog: it logs a click event chosen by
 * source, marks the month option selected in the UI, then starts a "subs" purchase of the monthly
 * SKU through the shared PurchaseManager. The listener built on each click logs a success event
 * and closes the dialog on success, or clears the VIP flag and closes it on failure.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics.EventLogger
import app.billing.PurchaseManager
import app.billing.SkuIds
import app.billing.SkuPurchaseTask
import com.dralara.storysaverforinstagram.R
import common.util.CodecUtils

class MonthSubscribeClickListener(
        private val activity: Activity,
        private val source: Int,
        private val monthPriceText: TextView,
        private val yearPriceLayout: LinearLayout,
        private val yearPriceText: TextView,
        private val lifetimePriceText: TextView,
        private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Sources 1, 2 and 3 each log a distinct event name; any other value logs nothing.
        when (source) {
            1 -> EventLogger.getInstance(activity).logEvent("SUB_CLICK_MONTH_VIP", "首页VIP点击月")
            2 -> EventLogger.getInstance(activity).logEvent("SUB_CLICK_MONTH_FIRST", "首次安装点击月")
            3 -> EventLogger.getInstance(activity).logEvent("SUB_CLICK_MONTH_SETTINGS", "素材VIP点击月")
        }
        // Selects the month text and deselects the yearly layout; the month text turns white while
        // the year and lifetime texts use color_F65534.
        monthPriceText.isSelected = true
        yearPriceLayout.isSelected = false
        monthPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_white))
        yearPriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_F65534))
        lifetimePriceText.setTextColor(ContextCompat.getColor(activity, R.color.color_F65534))
        val purchaseManager = PurchaseManager.getInstance()
        val skuId = SkuIds.monthlySku
        val listener = object : PurchaseManager.SkuQueryListener {
            override fun onSuccess(orderId: String?, productId: String?, purchaseTime: Long, purchaseToken: String?) {
                DialogHelper.onPurchaseSuccess(activity)
                when (source) {
                    1 -> EventLogger.getInstance(activity).logEvent("SUB_SUC_MONTH_VIP", "首页VIP月购买成功")
                    2 -> EventLogger.getInstance(activity).logEvent("SUB_SUC_MONTH_FIRST", "首次安装月购买成功")
                    3 -> EventLogger.getInstance(activity).logEvent("SUB_SUC_MONTH_SETTINGS", "素材VIP月购买成功")
                }
                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is still showing, so a closed window is not touched.
                if (!activity.isFinishing && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun onFailure(message: String?) {
                // A failed purchase clears the VIP flag before the dialog closes.
                CodecUtils.setVip(activity, false)
                if (!activity.isFinishing && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
        // PurchaseManager is shared, so the retry count, listener and activity are reset before each
        // purchase and the latest click gets the callbacks.
        purchaseManager.retryCount = 0
        purchaseManager.listener = listener
        purchaseManager.activity = activity
        purchaseManager.startServiceRequest(activity, "subs", SkuPurchaseTask(purchaseManager, skuId))
    }
}
