package app.util

import android.content.Context
import com.dralara.storysaverforinstagram.R
import app.log.LogUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.util.LogConfig as LogUtil

/** Stateless time utility helpers. */
object TimeFormatter {
    /** Returns true when both timestamps belong to the same calendar day. */
    fun isSameDay(currentTimeMillis: String, lastRefreshTime: String): Boolean {
        // Both inputs are epoch millis as decimal strings; a non-numeric string makes toLong
        // throw, which is caught and reported as not the same day.
        return try {
            val dateStart = Calendar.getInstance()
            val dateEnd = Calendar.getInstance()
            val sdf1 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")
            val sdf2 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss")

            val millis1 = currentTimeMillis.toLong()
            val millis2 = lastRefreshTime.toLong()

            // Formatting and parsing again drops the milliseconds; the days are compared in the
            // default time zone.
            val dateString1 = sdf1.format(millis1)
            val dateString2 = sdf2.format(millis2)
            val date1 = sdf1.parse(dateString1)
            val date2 = sdf2.parse(dateString2)

            dateStart.time = date1
            dateEnd.time = date2

            // ERA and YEAR must match as well, since DAY_OF_YEAR repeats every year: day 32 is
            // February 1 in any year.
            dateStart[Calendar.ERA] == dateEnd[Calendar.ERA] &&
                dateStart[Calendar.YEAR] == dateEnd[Calendar.YEAR] &&
                dateStart[Calendar.DAY_OF_YEAR] == dateEnd[Calendar.DAY_OF_YEAR]
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Formats the time since lastTime (epoch millis) into last-update text. */
    fun formatLastUpdate(context: Context, lastTime: Long): String {
        var time = ""
        try {
            // Shows the largest non-zero unit of the time elapsed since lastTime, e.g. 5 min 30 s
            // ago gives 5 plus the minute string.
            val elapsed = (System.currentTimeMillis() - lastTime) / 1000
            val iHour = (elapsed / 3600).toInt()
            if (iHour > 0) {
                time = iHour.toString() + context.resources.getString(R.string.str_last_update_hour)
            } else {
                val iMinute = (elapsed / 60).toInt()
                if (iMinute > 0) {
                    time = iMinute.toString() + context.resources.getString(R.string.str_last_update_minute)
                } else {
                    val iSecond = elapsed.toInt()
                    if (iSecond > 0) {
                        time = iSecond.toString() + context.resources.getString(R.string.str_last_update_second)
                    }
                }
            }
        } catch (e: Exception) {
            val message: String? = e.toString()
            if (LogUtil.debug && message != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
            }
        }
        // Empty when less than a second has passed, or lastTime lies ahead.
        return time
    }
}
