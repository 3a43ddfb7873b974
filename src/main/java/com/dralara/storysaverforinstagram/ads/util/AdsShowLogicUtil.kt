/*
 * Keeps per-day counters in the "video_download_info" preferences and turns them into yes/no
 * decisions on showing an interstitial. Each private getter reads a counter together with a
 * timestamp and asks TimeFormatter.isSameDay whether that stamp is from today. If it is, the
 * getter returns the stored count; if not, it writes 0 back and returns 0.
 * saveInterstitialCountByDay is the only writer of a count here, bumping the interstitial count
 * and its stamp. The public isShow checks apply either a daily cap of three or an
 * every-second-event rule. A missing context or failed preference access is logged in debug builds
 * and treated as 0.
 */
package com.dralara.storysaverforinstagram.ads.util

import android.content.Context
import app.log.LogUtils
import app.util.LogConfig
import app.util.TimeFormatter

object AdsShowLogicUtil {

    /**
     * Today's interstitial show count. The day is judged by "interstitial_show_last_time", which
     * each saved show stamps, so days without a download still count their shows. A missing or
     * blank stamp counts as today. On a new day the stored count is reset to 0 and 0 is returned.
     * A null context or a failed read also gives 0.
     */
    private fun getShowInterstitialCountByDay(context: Context?): Int {
        // Stays 0 when the context is null or the day has changed, since only the same-day branch
        // assigns a stored value.
        var count = 0
        if (context != null) {
            // Epoch milliseconds as a string; it doubles as the default stamp, so a first run with
            // no stored stamp compares with itself and counts as today.
            val currentTime = System.currentTimeMillis().toString()

            val preCurrentTime = try {
                val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                val cacheTime = sp.getString("interstitial_show_last_time", currentTime)
                if (cacheTime.isNullOrBlank()) currentTime else cacheTime
            } catch (e: Exception) {
                // A failed read also falls back to now, so the stored count is then read rather
                // than reset.
                val message = e.toString()
                if (LogConfig.isDebug) {
                    LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                }
                currentTime
            }

            if (TimeFormatter.isSameDay(currentTime, preCurrentTime)) {
                try {
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    count = sp.getInt("Interstitial_Count_By_Day", 0)
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                    count = 0
                }
            } else {
                // 不在同一天，清零
                try {
                    // The reset leaves the old stamp in place, so each later call on the new day
                    // repeats it and returns 0 until saveInterstitialCountByDay writes a fresh
                    // stamp.
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    edit.putInt("Interstitial_Count_By_Day", 0)
                    edit.apply()
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                }
            }
        }
        return count
    }

    /**
     * 当天下载成功的次数，跨天清零
     */
    private fun getShowInterstitialForDownloadSuccessCountByDay(context: Context?): Int {
        // Same day rule as the interstitial count, judged by "download_success_last_time" and
        // applied to "download_success_count".
        var count = 0
        if (context != null) {
            val currentTime = System.currentTimeMillis().toString()

            val preCurrentTime = try {
                val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                val cacheTime = sp.getString("download_success_last_time", currentTime)
                if (cacheTime.isNullOrBlank()) currentTime else cacheTime
            } catch (e: Exception) {
                val message = e.toString()
                if (LogConfig.isDebug) {
                    LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                }
                currentTime
            }

            // Nothing in this object writes "download_success_last_time" or
            // "download_success_count", so a stale stamp keeps this branch resetting the count on
            // every call.
            if (TimeFormatter.isSameDay(currentTime, preCurrentTime)) {
                try {
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    count = sp.getInt("download_success_count", 0)
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                    count = 0
                }
            } else {
                // 不在同一天，清零
                try {
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    edit.putInt("download_success_count", 0)
                    edit.apply()
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                }
            }
        }
        return count
    }

    /**
     * 当天播放完成的次数，跨天清零
     */
    private fun getShowInterstitialForPlayCompleteCountByDay(context: Context?): Int {
        var count = 0
        if (context != null) {
            val currentTime = System.currentTimeMillis().toString()

            // The play-complete count is judged by the download-success stamp, not a stamp of its
            // own, so it resets whenever the last download success falls on an earlier day, even
            // if plays happened today.
            val preCurrentTime = try {
                val sp = context.getSharedPreferences(
                        "video_download_info",
                        Context.MODE_PRIVATE
                )
                // 如果读不到之前的下载成功时间，默认是在当前的时间
                val cacheTime = sp.getString(
                        "download_success_last_time",
                        currentTime
                )
                // 需要判空，防止意外
                if (cacheTime.isNullOrBlank()) currentTime else cacheTime
            } catch (e: Exception) {
                val message = e.toString()
                if (LogConfig.isDebug) {
                    LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                }
                currentTime
            }

            if (TimeFormatter.isSameDay(currentTime, preCurrentTime)) {
                // The try is used as an expression here, so a failed read yields 0 directly.
                count = try {
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    sp.getInt("play_complete_count", 0)
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                    0
                }
            } else {
                // 不在同一天，清零
                try {
                    // As with the other counters, the stamp is left unchanged, so this reset
                    // repeats until the download-success stamp is refreshed.
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    edit.putInt("play_complete_count", 0)
                    edit.apply()
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                }
            }
        }
        return count
    }

    /**
     * 保存同一天之内的展示次数，每天重置
     * @param context Context?
     */
    fun saveInterstitialCountByDay(context: Context?) {
        if (context != null) {
            // Reading through the getter applies the day reset first: with 2 stored under
            // yesterday's stamp it returns 0, so 1 is saved alongside today's stamp.
            val count = getShowInterstitialCountByDay(context)
            val needSave = count + 1
            if (context != null) {
                try {
                    val sp = context.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    edit.putInt("Interstitial_Count_By_Day", needSave)
                    // Stamping each save is what lets the next read tell whether the last show
                    // happened today.
                    edit.putString("interstitial_show_last_time", System.currentTimeMillis().toString())
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so an immediate read sees the new count.
                    edit.apply()
                } catch (e: Exception) {
                    val message = e.toString()
                    if (LogConfig.isDebug) {
                        LogUtils.logWithThread("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
                    }
                }
            }
        }
    }

    /**
     * 是否展示(每日最多三次)
     * @param context Context?
     * @return Boolean
     */
    fun isShowInterstitialAll(context: Context?): Boolean {
        // Counts 0, 1 and 2 allow a show, so after three saves in one day the rest of that day is
        // blocked; a null context reads as 0 and allows it.
        return getShowInterstitialCountByDay(context) < 3
    }

    /**
     * 是否展示(下载成功)
     * @return Boolean
     */
    fun isShowInterstitialForDownloadSuccess(context: Context?): Boolean {
        val count = getShowInterstitialForDownloadSuccessCountByDay(context)
        // True on every second success of the day: counts 2, 4 and 6 give true, while 0, 1 and 3
        // give false.
        return (count > 0) && (count % 2 == 0)
    }

    /**
     * 是否展示(进行播放完成)
     * @return Boolean
     */
    fun isShowInterstitialForPlayComplete(context: Context?): Boolean {
        val count = getShowInterstitialForPlayCompleteCountByDay(context)
        // Same even-count rule as for downloads, applied to the play-complete count: 1 gives false
        // and 2 gives true.
        return (count > 0) && (count % 2 == 0)
    }
}
