/*
 * Handles taps on the five stars of the rating dialog built by DialogHelper.showRateUsDialog. A
 * tap sets image level 1 on each star up to the tapped one and posts, 200 ms later, a
 * FunctionRunnable built around an action that dismisses the dialog. A five-star tap also stores
 * the rated flag that ends DialogHelper's throttled prompts. It then tries to open the app's store
 * page through the Play Store activity, a market URI or an https page, and falls back to a second
 * market intent if the launch throws.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.dralara.storysaverforinstagram.R

/**
 * With a null context, a five-star tap only fills the stars and schedules the dismiss; the flag
 * write and every launch step are skipped.
 */
class RatingStarClickListener(val dialog: CustomDialog, val context: Context?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivStar01 -> {
                // Stars are only set to level 1, never cleared, so stars lit by an earlier tap
                // stay lit.
                dialog.findViewById<ImageView>(R.id.ivStar01).setImageLevel(1)

                // The delay keeps the filled stars on screen for 200 ms before the dialog goes
                // away.
                v.postDelayed(FunctionRunnable(StarOneDismissAction(dialog)), 200)
            }
            R.id.ivStar02 -> {
                dialog.findViewById<ImageView>(R.id.ivStar01).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar02).setImageLevel(1)

                v.postDelayed(FunctionRunnable(StarTwoDismissAction(dialog)), 200)
            }
            R.id.ivStar03 -> {
                dialog.findViewById<ImageView>(R.id.ivStar01).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar02).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar03).setImageLevel(1)

                v.postDelayed(FunctionRunnable(StarThreeDismissAction(dialog)), 200)
            }
            R.id.ivStar04 -> {
                dialog.findViewById<ImageView>(R.id.ivStar01).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar02).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar03).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar04).setImageLevel(1)

                v.postDelayed(FunctionRunnable(StarFourDismissAction(dialog)), 200)
            }
            R.id.ivStar05 -> {
                dialog.findViewById<ImageView>(R.id.ivStar01).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar02).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar03).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar04).setImageLevel(1)
                dialog.findViewById<ImageView>(R.id.ivStar05).setImageLevel(1)

                // The dismiss is only scheduled, so the store launch below runs within this same
                // click while the dialog is still showing.
                v.postDelayed(FunctionRunnable(StarFiveDismissAction(dialog)), 200)

                //好评过后，不再展示
                context?.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    ?.edit()?.putBoolean("shared_pref_rate_us_already", true)?.apply()
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Scans installed packages for the Play Store package name, ignoring case, and
                // stops at the first match; the shared PackageUtils flag is only ever set to true
                // here.
                val packageInfos =
                    context?.packageManager?.getInstalledPackages(0)
                if (packageInfos != null) {
                    for (pkginfo in packageInfos) {
                        if (pkginfo.packageName.equals("com.android.vending", ignoreCase = true)) {
                            PackageUtils.isPlayStoreInstalled = true
                            break
                        }
                    }
                }
                if (PackageUtils.isPlayStoreInstalled) {
                    // With the Play Store present, the intent names its AssetBrowserActivity
                    // directly and carries the https details page.
                    intent.setClassName(
                        "com.android.vending",
                        "com.android.vending.AssetBrowserActivity"
                    )
                    intent.data =
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dralara.storysaverforinstagram")
                } else {
                    // Otherwise, any app that handles the market scheme may take the intent.
                    intent.data =
                        Uri.parse("market://details?id=com.dralara.storysaverforinstagram")
                }
                //然后是看手机上有没有商店的 VIEW Intent，不存在的话就跳浏览器
                if (intent.resolveActivity(
                        context?.packageManager
                    ) == null
                ) {
                    // When no activity resolves, only the data changes to the https page; a
                    // component set above stays on the intent.
                    intent.data = Uri.parse(
                        "https://play.google.com/store/apps/details?id=com.dralara.storysaverforinstagram"
                    )
                }
                // Catching Throwable also covers a failed launch such as
                // ActivityNotFoundException.
                try {
                    context?.startActivity(intent)
                } catch (e: Throwable) {
                    // The retry intent has no action or component and is started only if something
                    // resolves it; otherwise the tap opens nothing.
                    val newIntent = Intent()
                    newIntent.data = Uri.parse(
                        "market://details?id=com.dralara.storysaverforinstagram"
                    )
                    //如果用户安装了另一路第三方商店
                    if (newIntent.resolveActivity(
                            context?.packageManager
                        ) != null
                    ) {
                        context?.startActivity(newIntent)
                    }
                }
            }
        }
    }

    /**
     * 评分 1
     */
    private class StarOneDismissAction(private val dialog: CustomDialog) : Function0<Unit> {
        /**
         * All five actions do the same dismiss; in this class, each one is called only from the
         * delayed post for its star.
         */
        override fun invoke() {
            dialog.dismiss()
        }
    }

    /**
     * 评分 2
     */
    private class StarTwoDismissAction(private val dialog: CustomDialog) : Function0<Unit> {
        override fun invoke() {
            dialog.dismiss()
        }
    }

    /**
     * 评分 3
     */
    private class StarThreeDismissAction(private val dialog: CustomDialog) : Function0<Unit> {
        override fun invoke() {
            dialog.dismiss()
        }
    }

    /**
     * 评分 4
     */
    private class StarFourDismissAction(private val dialog: CustomDialog) : Function0<Unit> {
        override fun invoke() {
            dialog.dismiss()
        }
    }

    /**
     * 评分 5
     */
    private class StarFiveDismissAction(private val dialog: CustomDialog) : Function0<Unit> {
        override fun invoke() {
            dialog.dismiss()
        }
    }
}
