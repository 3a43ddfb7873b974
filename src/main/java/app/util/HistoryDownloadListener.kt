/*
 * Drives a download row's progress bar and status text from okdownload callbacks, and records the
 * download in the file_info table when not silent. The caller passes the context, silent flag and
 * views through bindViews before the task runs. started resets the bar to zero. progress fills the
 * bar, and on its first call after that reset it inserts a pending row with download_type 0.
 * taskEnd then branches on the end cause: on completion it marks the row done, renames a file
 * without an extension to .mp4, asks the media scanner to index the file, updates counters in
 * shared preferences, posts EventBus events and shows toasts. Views are updated in silent mode
 * too; only the database writes, toasts, counters, scans and events are gated by the flag.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.db.DBManage
import app.analytics.EventLogger
import app.event.MessageEvent as EventMessage
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model
import java.io.File
import org.greenrobot.eventbus.EventBus
import app.util.LogConfig as Logcat
import app.util.StatisticsReporter as StatisticsManager
import app.util.FileUtils as FileNameUtils

/**
 * Depict how download events are handled by the client
 */
class HistoryDownloadListener : DownloadListener3() {
    /**
     * The views and context stay null until bindViews or the history row sets them, so every
     * callback before then only touches views through safe calls.
     */
    var progressBar: ProgressBar? = null
    var statusText: TextView? = null
    var context: Context? = null
    /**
     * Starts true, so until it is set false there are no database writes, toasts, media scans,
     * counters or events.
     */
    var isSilent = true
    private val TAG = HistoryDownloadListener::class.java.simpleName
    /**
     * Each handler returns early or skips its work while the context is null. A null context
     * therefore turns the listener into a no-op.
     */
    fun bindViews(
        context: Context?, silent: Boolean,
        progressBar: ProgressBar,
        statusText: TextView?
    ) {
        // The silent flag passed here replaces the default of true, so a caller must pass false to
        // get database rows, toasts and events.
        this.context = context
        this.isSilent = silent
        this.progressBar = progressBar
        this.statusText = statusText
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        if (Logcat.DEBUG) {
            // debug line is only built, nothing is printed
            "dListener==>retry | ${Thread.currentThread().name}"
        }
    }

    override fun started(task: DownloadTask) {
        if (context == null) {
            return
        }
        // Undoes what taskEnd does after a failure or cancel, so a row that is restarted shows the
        // bar again and hides the status text.
        if (progressBar?.visibility == View.GONE) {
            progressBar?.visibility = View.VISIBLE
        }
        if (statusText?.visibility == View.VISIBLE) {
            statusText?.visibility = View.GONE
        }
        // Resetting to zero matters: progress treats a bar value of 0 as its first callback and
        // only then inserts the pending database row.
        progressBar?.progress = 0
        val message = StringBuilder("dListener==>start").append(task.file).toString()
        if (Logcat.DEBUG) {
            // debug line is only built, nothing is printed
            "$message | ${Thread.currentThread().name}"
        }
    }

    override fun connected(task: DownloadTask, blockIndex: Int, done: Long, total: Long) {}
    // DownloadListener3's outcome callbacks: taskEnd below handles every cause itself.
    override fun completed(task: DownloadTask) {}
    override fun canceled(task: DownloadTask) {}
    override fun error(task: DownloadTask, e: Exception) {}
    override fun warn(task: DownloadTask) {}
    override fun progress(task: DownloadTask, done: Long, total: Long) {
        if (context == null) {
            return
        }
        // Because the computed value is raised to at least 1 below, this check passes only on the
        // first progress callback after started. The existence lookup keeps a restarted download
        // from adding a second row for the same path.
        if (!isSilent && progressBar != null && progressBar!!.progress == 0 && task.file != null) {
            if (!DBManage.isDataExist(
                    "select id from file_info where file_path = ?",
                    arrayOf(task.file?.path)
                )
            ) {
                DBManage.writeDb(
                    "insert into file_info(file_path,download_url,download_type) values(?,?,?)",
                    arrayOf<Any?>(task.file?.path, task.url, 0)
                )
            }
        }
        // For example, done=512 and total=2048 gives 0.25 * 100 = 25. With total 0, float division
        // yields NaN or Infinity instead of throwing; NaN.toInt() is 0 and Infinity.toInt() is
        // Int.MAX_VALUE.
        val progress = (done * 1f / total * 100.0f).toInt()
        var r = progress
        // A tiny fraction such as 10 of 5000 bytes truncates to 0. It is raised to 1 so the bar
        // moves, and so the first-callback check above does not fire again.
        if (progress == 0) {
            r = 1
        }
        progressBar?.progress = r
        if (progressBar?.visibility == View.GONE) {
            progressBar?.visibility = View.VISIBLE
        }
        if (statusText?.visibility == View.VISIBLE) {
            statusText?.visibility = View.GONE
        }
    }

    override fun taskEnd(
        task: DownloadTask,
        cause: EndCause,
        realCause: Exception?,
        model: Listener1Model
    ) {
        if (cause === EndCause.COMPLETED) {
            if (context != null) {
                // A completed task with no file name goes to the else branch below, which shows
                // the status text and a failure toast instead.
                if (task.file?.name != null) {
                    if (!isSilent) {
                        var file = task.file
                        // When the name has no extension and the file is renamed to the path with
                        // ".mp4" appended, the row, scan and events use that .mp4 path.
                        if (TextUtils.isEmpty(
                                FileNameUtils.splitFileName(task.file?.name)[1]
                            ) && FileNameUtils.renameFile(
                                task.file?.path,
                                task.file?.path + ".mp4"
                            )
                        ) {
                            file = File(task.file?.path + ".mp4")
                        }
                        // The lookup uses the original path, because that is the path the pending
                        // row was inserted under in progress, even when the file was just renamed.
                        if (DBManage.isDataExist(
                                "select id from file_info where file_path = ?",
                                arrayOf(task.file?.path)
                            )
                        ) {
                            // Equal names mean no rename happened, so only download_type changes
                            // from 0 to 1. Otherwise the row's file_path is also moved to the .mp4
                            // path.
                            if (TextUtils.equals(file?.name, task.file?.name)) {
                                DBManage.writeDb(
                                    "update file_info set download_type=? where file_path=?",
                                    arrayOf<Any?>(1, file?.path)
                                )
                            } else {
                                DBManage.writeDb(
                                    "update file_info set download_type=?,file_path=? where file_path=?",
                                    arrayOf<Any?>(1, file?.path, task.file?.path)
                                )
                            }
                        } else {
                            // A row can be missing here if progress never ran while the listener
                            // was not silent; the row is then inserted directly as completed with
                            // download_type 1.
                            DBManage.writeDb(
                                "insert into file_info(file_path,download_url,download_type) values(?,?,?)",
                                arrayOf<Any?>(file?.path, task.url, 1)
                            )
                        }
                        // The scan request uses the final path, so the media index sees the
                        // renamed .mp4 file and not the old name.
                        context?.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(
                                    StringBuilder("file://").append(file?.path)
                                        .toString()
                                )
                            )
                        )
                        // The completion time is stored as epoch milliseconds in string form,
                        // under the same preferences file as the counter below.
                        var lastTime = System.currentTimeMillis().toString()
                        if (context != null) {
                            try {
                                val preferences = context!!.getSharedPreferences(
                                    "video_download_info",
                                    Context.MODE_PRIVATE
                                )
                                val editor = preferences.edit()
                                editor.putString("download_success_last_time", lastTime)
                                editor.apply()
                            } catch (e: Exception) {
                                val message = e.toString()
                                if (Logcat.DEBUG) {
                                    // debug line is only built, nothing is printed
                                    "$message | ${Thread.currentThread().name}"
                                }
                            }
                        }
                        // The counter is read, increased and written in separate steps, each in
                        // its own try. For example, a stored 4 becomes 5. If the read throws,
                        // count stays 0 and 1 is written.
                        var count = 0
                        if (context != null) {
                            try {
                                val preferences = context!!.getSharedPreferences(
                                    "video_download_info",
                                    Context.MODE_PRIVATE
                                )
                                count = preferences.getInt(
                                    "download_success_count",
                                    0
                                )
                            } catch (e: Exception) {
                                val message = e.toString()
                                if (Logcat.DEBUG) {
                                    // debug line is only built, nothing is printed
                                    "$message | ${Thread.currentThread().name}"
                                }
                            }
                        }
                        ++count
                        if (context != null) {
                            try {
                                val preferences = context!!.getSharedPreferences(
                                    "video_download_info",
                                    Context.MODE_PRIVATE
                                )
                                val editor = preferences.edit()
                                editor.putInt("download_success_count", count)
                                editor.apply()
                            } catch (e: Exception) {
                                val message = e.toString()
                                if (Logcat.DEBUG) {
                                    // debug line is only built, nothing is printed
                                    "$message | ${Thread.currentThread().name}"
                                }
                            }
                        }
                        // The statistics event and both EventBus posts happen only on a non-silent
                        // completion with a file name.
                        StatisticsManager.getInstance()
                            .reportEvent("DOWNLOADER_SUCCESS")
                        EventBus.getDefault().post(EventMessage(10001, null))
                        // The bundle carries the final path, which is the .mp4 path after a
                        // rename, so receivers can find the saved file.
                        val bundle = Bundle()
                        bundle.putString(
                            "key_download_success",
                            if (file != null) file.path else null
                        )
                        EventBus.getDefault().post(EventMessage(10013, bundle))
                        Toast.makeText(context, R.string.str_download_success, Toast.LENGTH_SHORT)
                            .show()
                    }
                    // The status text is hidden on every completion with a file name, silent or
                    // not; only the block above is gated by isSilent.
                    statusText?.visibility = View.GONE
                } else {
                    statusText?.visibility = View.VISIBLE
                    if (!isSilent) {
                        Toast.makeText(context, R.string.str_download_fail, Toast.LENGTH_SHORT).show()
                    }
                }
                // The bar is hidden for both completion outcomes, but only when a context is
                // bound; without a context the views are left as they were.
                progressBar?.visibility = View.GONE
            }
        } else if (cause === EndCause.CANCELED) {
            // A canceled task shows the status text again so the row no longer looks in progress;
            // the toast is the only part gated by isSilent.
            if (context != null) {
                if (!isSilent) {
                    Toast.makeText(context, R.string.str_download_cancel, Toast.LENGTH_SHORT).show()
                }
                statusText?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
            }
        } else if (cause == EndCause.ERROR || cause === EndCause.PRE_ALLOCATE_FAILED) {
            // An error or pre-allocation failure without an exception changes nothing, so the bar
            // stays at its last progress value.
            if (realCause != null) {
                if (context != null) {
                    if (!isSilent) {
                        Toast.makeText(
                            context,
                            R.string.str_download_fail,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        // The failure analytics event is logged together with the toast, so silent
                        // failures are not counted.
                        EventLogger.getInstance(context)
                            .logEvent("DOWNLOAD_FAIL_FB", "FB下载失败")
                    }
                    statusText?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    val message = "dListener==>error:$realCause"
                    if (Logcat.DEBUG) {
                        // debug line is only built, nothing is printed
                        "$message | ${Thread.currentThread().name}"
                    }
                }
            }
        } else if (cause === EndCause.FILE_BUSY) {
            // A busy file produces only the debug string; the views keep their state.
            if (Logcat.DEBUG) {
                // debug line is only built, nothing is printed
                "dListener==>warn | ${Thread.currentThread().name}"
            }
        } else {
            // Any remaining end cause is only passed to the library's warning log; no view or
            // database state changes.
            Util.w("DownloadListener3", "Don't support $cause")
        }
    }
}
