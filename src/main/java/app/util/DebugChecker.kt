package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import app.log.LogUtils
import com.dralara.storysaverforinstagram.app.VideoDownApplication
import app.util.LogConfig as LogUtil

/** Checks whether the running app is debuggable and caches the answer. */
object DebugChecker {
    /** Cached result: -1 not checked yet, 0 not debuggable, 1 debuggable. */
    @JvmField
    var cachedDebugFlag = -1

    @JvmField
    var debugSwitch: Boolean = false

    /** Returns true when the running app is debuggable. */
    @JvmStatic
    fun isDebuggable(context: Context?): Boolean {
        // Only a finished check fills the cache, so a lookup that throws is tried again on the
        // next call.
        if (cachedDebugFlag == 1) return true
        if (cachedDebugFlag == 0) return false
        var debugFlag = false
        var ctx = context
        if (ctx == null) {
            val app = VideoDownApplication.getAppContext()
            ctx = app?.applicationContext
        }
        try {
            val appInfo: ApplicationInfo? = ctx?.applicationInfo
            val flags = appInfo?.flags
            // With no context or no flags the app counts as not debuggable, and nothing is cached,
            // so a later call with a context asks again.
            debugFlag = flags != null && (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            if (flags != null) cachedDebugFlag = if (debugFlag) 1 else 0
        } catch (e: Exception) {
            val message: String? = e.toString()
            if (LogUtil.debug && message != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
            }
        }
        return debugFlag
    }
}
