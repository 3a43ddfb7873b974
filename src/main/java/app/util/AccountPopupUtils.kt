/*
 * Builds and shows a drop-down account switcher under an anchor view. It reads the saved accounts
 * from SaveAccountUtils and the current user id from the "video_download_info" preferences, then
 * fills the popup's list with one row per account, with the current account first and marked as
 * selected. Tapping another row stores that account's cookie and id as current, then opens the
 * login screen. The add row opens login only while the account limit allows it, and the log-out
 * row asks for confirmation first.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.PopupWindowCompat
import app.analytics.EventLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.app.VideoDownApplication
import com.dralara.storysaverforinstagram.mvvm.ui.activity.InsLoginActivity
import com.dralara.storysaverforinstagram.mvvm.ui.activity.LoginActivity
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.dralara.storysaverforinstagram.widget.RobotoRegularTextView
import app.log.LogUtils

object AccountPopupUtils {

    fun showAccountPopup(context: Context?, anchor: View) {
        // With no context nothing can be inflated, so no popup is shown.
        if (context == null) return

        val window = PopupWindow()
        window.contentView = LayoutInflater.from(context)
            .inflate(R.layout.pop_account, null, false)

        val allAccounts = SaveAccountUtils.getAllAccounts(context)
        // A missing key or a failed read both give 0, which counts as "no current user" in the
        // check below.
        val currentUserId: Long = try {
            val sharedPreferences = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
            sharedPreferences!!.getLong("current_user_id", 0L)
        } catch (e: Exception) {
            val msg = e.toString()
            if (LogUtils.isDebug) {
                Log.e("LogUtils", "$msg | ${Thread.currentThread().name}")
            }
            0L
        }

        // The list is rebuilt only when there is a current user and at least one saved account;
        // otherwise the layout keeps its own children.
        if (currentUserId != 0L && allAccounts?.accountBeanSet?.isNotEmpty() == true) {
            // Clears whatever the layout declares so that only real account rows remain.
            window.contentView.findViewById<LinearLayout>(R.id.llPopAccountUser)
                .removeAllViews()

            for (account in allAccounts!!.accountBeanSet!!) {
                // Passing the list as parent gives the row proper layout params, while false
                // leaves adding it to the explicit addView calls below.
                val viewChild = LayoutInflater.from(context).inflate(
                    R.layout.item_account_user,
                    window.contentView.findViewById<LinearLayout>(R.id.llPopAccountUser),
                    false
                )

                val fullName = account.user?.full_name
                // Display name falls back from full name to username to an empty string, so a
                // recycled layout never shows stale text.
                if (!fullName.isNullOrBlank()) {
                    viewChild.findViewById<RobotoRegularTextView>(R.id.tvPopAccountCurrentFullName).text =
                        account.user?.full_name
                } else {
                    val username = account.user?.username
                    if (!username.isNullOrBlank()) {
                        viewChild.findViewById<RobotoRegularTextView>(R.id.tvPopAccountCurrentFullName).text =
                            account.user?.username
                    } else {
                        viewChild.findViewById<RobotoRegularTextView>(R.id.tvPopAccountCurrentFullName).text = ""
                    }
                }

                val profileUrl = account.user?.profile_pic_url
                // A blank URL skips the load, leaving the image the layout defines.
                if (!profileUrl.isNullOrBlank()) {
                    Glide.with(context)
                        .load(account.user?.profile_pic_url)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(viewChild.findViewById<AppCompatImageView>(R.id.ivPopAccountCurrent))
                }

                // The current account goes to index 0 and the others are appended in set order, so
                // with accounts A, B (current) and C the list reads B, A, C.
                if (account.userId == currentUserId) {
                    viewChild.findViewById<AppCompatImageView>(R.id.ivPopAccountCurrentSelected)
                        .visibility = View.VISIBLE
                    window.contentView.findViewById<LinearLayout>(R.id.llPopAccountUser)
                        .addView(viewChild, 0)
                } else {
                    viewChild.findViewById<AppCompatImageView>(R.id.ivPopAccountCurrentSelected)
                        .visibility = View.INVISIBLE
                    // Only rows other than the current one are clickable, since choosing the
                    // current account again would change nothing.
                    viewChild.setOnClickListener {
                        val cookieString = account.cookieString
                        // Cookie and id are written in separate try blocks, so a failure writing
                        // one still lets the other be saved.
                        try {
                            val sharedPreferences = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                            val editor = sharedPreferences!!.edit()
                            editor!!.putString("current_user_cookie", cookieString)
                            editor.apply()
                        } catch (e: Exception) {
                            val msg = e.toString()
                            if (LogUtils.isDebug) {
                                Log.e("LogUtils", "$msg | ${Thread.currentThread().name}")
                            }
                        }
                        val userId = account.userId
                        try {
                            val sharedPreferences = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                            val editor = sharedPreferences!!.edit()
                            editor!!.putLong("current_user_id", userId)
                            editor.apply()
                        } catch (e: Exception) {
                            val msg = e.toString()
                            if (LogUtils.isDebug) {
                                Log.e("LogUtils", "$msg | ${Thread.currentThread().name}")
                            }
                        }
                        // The login screen opens only after both values are queued, so the
                        // switched account is current when it opens.
                        InsLoginActivity.start(context, "https://www.instagram.com/accounts/login/", true, true)
                        window.dismiss()
                    }
                    window.contentView.findViewById<LinearLayout>(R.id.llPopAccountUser)
                        .addView(viewChild)
                }
            }
        }

        window.contentView.findViewById<LinearLayout>(R.id.llPopAccountAdd).setOnClickListener {
            EventLogger.getInstance(context).logEvent("HOME_CLICK_ADD_ACCOUNT", "首页点击已添加账号")
            // Adding is allowed while three or fewer accounts are saved; for example, 3 saved
            // opens login, while 4 saved, or a null set, shows the toast.
            if (allAccounts?.accountBeanSet != null && allAccounts.accountBeanSet!!.size <= 3) {
                LoginActivity.start(context, false, false)
            } else {
                // The toast uses the application context and is skipped when that context is null.
                VideoDownApplication.instance.context?.let {
                    Toast.makeText(
                        it,
                        R.string.str_add_account_not,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        window.contentView.findViewById<LinearLayout>(R.id.llPopAccountLogOut).setOnClickListener {
            EventLogger.getInstance(context).logEvent("HOME_CLICK_LOGOUT", "首页点击登出")
            val title = context.resources.getString(R.string.str_del_choose)
            // This holds the work done on confirmation: the account is restored, login starts with
            // the returned auto-login flag, and the popup closes.
            val dialogClickListener = object : DialogHelper.Callback {
                override fun onComplete() {
                    val autoLogin = SaveAccountUtils.restoreAccount(context)
                    LoginActivity.start(context, true, autoLogin)
                    window.dismiss()
                    // Finishing the calling activity keeps it from staying under the new login
                    // screen.
                    if (context is Activity) {
                        context.finish()
                    }
                }
            }
            val dialog = CustomDialog(context, R.layout.dialog_choose)
            dialog.findViewById<TextView>(R.id.tvTitle).text = title
            dialog.findViewById<TextView>(R.id.tvNo).setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.tvYes).setOnClickListener {
                dialogClickListener.onComplete()
                dialog.dismiss()
            }
            dialog.show()
        }

        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Touches outside the popup are delivered to it rather than ignored.
        window.isOutsideTouchable = true
        // Drops the popup directly below the anchor with no offset.
        PopupWindowCompat.showAsDropDown(window, anchor, 0, 0, Gravity.BOTTOM)
    }
}
