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

    /** Formats the hour, minute or second part of the given time into last-update text. */
    fun formatLastUpdate(context: Context, lastTime: Long): String {
        var time = ""
        try {
            val date = Date(lastTime)
            // Reads clock fields of lastTime in the default zone and shows the largest non-zero
            // one, e.g. 00:05:30 gives 5 plus the minute string.
            val hour = SimpleDateFormat("HH").format(date)
            val iHour = hour.toInt()
            if (iHour > 0) {
                time = iHour.toString() + context.resources.getString(R.string.str_last_update_hour)
            } else {
                val minute = SimpleDateFormat("mm").format(date)
                val iMinute = minute.toInt()
                if (iMinute > 0) {
                    time = iMinute.toString() + context.resources.getString(R.string.str_last_update_minute)
                } else {
                    val second = SimpleDateFormat("ss").format(date)
                    val iSecond = second.toInt()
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
        // Empty when hour, minute and second are all zero or formatting throws.
        return time
    }
}
