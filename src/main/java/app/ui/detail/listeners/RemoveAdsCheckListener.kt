/*
 * The remove-ads result is stored before any UI work. A toast is posted to the UI thread only
 * while the splash activity is alive, and the purchase manager is told the check finished whether
 * or not the toast shows.
 */
package app.ui.detail.listeners

import android.widget.Toast
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity
import app.billing.PurchaseManager
import common.util.CodecUtils
import app.util.ActivityStateChecker

/** Stores the remove-ads check result and shows a toast with the outcome. */
internal class RemoveAdsCheckListener(
    private val activity: SplashActivity,
) : PurchaseManager.RemoveAdsListener {
    override fun onCheckResult(message: String?, success: Boolean) {
        CodecUtils.saveRemoveAdsState(activity, success)
        // If the activity is no longer alive, no toast is shown; the result was already saved
        // above, and the finish call below still runs.
        if (ActivityStateChecker.isAlive(activity)) {
            activity.runOnUiThread {
                if (success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.remove_ads_checking_succeed),
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.remove_ads_checking_failed),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
        PurchaseManager.getInstance().onCheckFinished(activity)
    }
}
