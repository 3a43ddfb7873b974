/*
 * Shows the app's rate-us and subscription-success dialogs and records a purchase.
 * showRateUsDialog can throttle itself through the "video_download_info" preferences, which hold a
 * rated flag, the last day it ran and a per-day call counter. It then builds a five-star dialog
 * whose stars share one RatingStarClickListener, and that listener sets the rated flag on a
 * five-star tap. onPurchaseSuccess passes true to CodecUtils.setVip, shows the success dialog and
 * logs an event, in that order.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.analytics.EventLogger
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.widget.CustomDialog
import common.util.CodecUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DialogHelper {

    /**
     * 弹出好评弹窗
     */
    fun showRateUsDialog(context: Context?, show_everyday: Boolean) {
        // With no context, nothing is read, written or shown.
        if (context == null) return
        // When show_everyday is false, the flag and counter are neither read nor updated, and the
        // dialog always opens.
        if (show_everyday) {
            // Once a five-star tap has stored the rated flag, this throttled path never shows the
            // dialog again.
            if (context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .getBoolean("shared_pref_rate_us_already", false)
            ) {
                return
            }
            //获取上次展示时间
            val lastShowDialogTime =
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    .getString("shared_pref_rate_us_dialog_time", "")
            //获取当前天的时间
            val nowTime = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
            // A missing or different stored day counts as a new day: the day and a count of 1 are
            // saved, and the dialog opens on this first call.
            if (nowTime != lastShowDialogTime) {
                //不是同一天，保存状态
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
                    .putString("shared_pref_rate_us_dialog_time", nowTime).apply()
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
                    .putInt("shared_pref_rate_us_dialog_times", 1).apply()
            } else {
                //同一天，判断是否是第5次进入
                val times: Int =
                    context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                        .getInt("shared_pref_rate_us_dialog_times", 0) + 1
                // The incremented count is saved before the check, so calls that return early
                // still count.
                context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
                    .putInt("shared_pref_rate_us_dialog_times", times).apply()
                // Example: calls two to four on the same day store 2, 3 and 4 and return; the
                // fifth stores 5 and shows the dialog, and so does the tenth.
                if (times % 5 != 0) {
                    return
                }
            }
        }
        val mRateUsDialog = CustomDialog(context, R.layout.dialog_evaluate)
        // One listener serves all five stars and tells them apart by view id.
        val clickListener =
            RatingStarClickListener(
                mRateUsDialog,
                context
            )
        mRateUsDialog.findViewById<ImageView>(R.id.ivStar01).setOnClickListener(clickListener)
        mRateUsDialog.findViewById<ImageView>(R.id.ivStar02).setOnClickListener(clickListener)
        mRateUsDialog.findViewById<ImageView>(R.id.ivStar03).setOnClickListener(clickListener)
        mRateUsDialog.findViewById<ImageView>(R.id.ivStar04).setOnClickListener(clickListener)
        mRateUsDialog.findViewById<ImageView>(R.id.ivStar05).setOnClickListener(clickListener)
        mRateUsDialog.show()
    }

    /**
     * Returns the shown dialog, or returns null without showing anything when the activity is null
     * or finishing; the quit text dismisses it.
     */
    fun showGoogleVipSuccessDialog(activity: Activity?): Dialog? {
        if (activity != null && !activity.isFinishing) {
            val dialog = CustomDialog(activity, R.layout.dialog_google_vip_success)
            dialog.findViewById<TextView>(R.id.tvGoogleVipSuccessQuit)
                .setOnClickListener(DismissDialogClickListener(activity, dialog))
            dialog.show()
            return dialog
        }
        return null
    }

    fun onPurchaseSuccess(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            CodecUtils.setVip(activity, true)
            showGoogleVipSuccessDialog(activity)
            EventLogger.getInstance(activity)
                .logEvent("SUB_SUCCESS", "购买成功")
        }
    }

    interface Callback {
        fun onComplete()
    }
}
