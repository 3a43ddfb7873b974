package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity

/** Click handler that moves on from the splash screen. */
internal class SplashRetryClickListener(
    private val activity: SplashActivity,
) : View.OnClickListener {
    /**
     * The same move to the main screen as the splash runnables.
     */
    override fun onClick(v: View) {
        SplashActivity.navigateToMain(activity)
    }
}
