package app.util

import android.app.Activity

object ActivityStateChecker {
    /** True while the activity is neither finishing nor destroyed. */
    fun isAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
