package app.ui.detail.listeners

import com.dralara.storysaverforinstagram.mvvm.ui.activity.SplashActivity

/** Runnable that moves on from the splash screen. */
internal class SplashDelayRunnable(
    private val activity: SplashActivity,
) : Runnable {
    /**
     * Holds the activity until it runs, then moves on to the main screen.
     */
    override fun run() {
        SplashActivity.navigateToMain(activity)
    }
}
