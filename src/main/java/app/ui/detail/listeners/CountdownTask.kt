package app.ui.detail.listeners

import com.dralara.storysaverforinstagram.mvvm.ui.activity.DownloadSuccessActivity
import java.util.TimerTask

/** Counts down on each run and finishes the activity when the counter reaches zero. */
internal class CountdownTask(private val activity: DownloadSuccessActivity) : TimerTask() {
    /**
     * Each run hops to the UI thread, so countdownSeconds is only read and written on the main
     * thread.
     */
    override fun run() {
        activity.runOnUiThread {
            val seconds = activity.countdownSeconds
            if (seconds >= 0) {
                // Starting from 3, runs go 3→2→1→0 and the fourth run finishes; the timer is
                // cancelled and cleared so no further run fires.
                if (seconds == 0) {
                    activity.finish()
                    activity.timer?.cancel()
                    activity.timer = null
                } else {
                    activity.countdownSeconds = seconds - 1
                }
            }
        }
    }
}
