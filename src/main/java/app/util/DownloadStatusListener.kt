/*
 * Reacts to OkDownload task callbacks for one media source by showing toasts, keeping the
 * file_info table in step with the download, and logging start and success events per MediaType.
 * started() resets startState. The first progress() call after that inserts a file_info row with
 * download_type 0 and logs DOWNLOAD_START, and taskEnd() handles the outcome by its EndCause. On
 * completion the file may gain a .mp4 suffix, and its row is set to download_type 1 under the
 * final path. The media scanner is then told about the file, and the success time and count in the
 * video_download_info preferences are updated.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.app.VideoDownApplication
import com.dralara.storysaverforinstagram.db.DBManage
import app.model.media.MediaType
import app.analytics.EventLogger
import app.event.MessageEvent
import app.log.LogUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist.Listener1Model
import java.io.File
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import app.util.LogConfig as LogUtil
import app.util.StatisticsReporter as StatisticsManager
import app.util.FileUtils as FileNameUtils

/** 下载回调：处理开始、重试、成功/取消/失败与埋点。 */
class DownloadStatusListener(var source: MediaType?) : DownloadListener3() {
    val logTag: String = javaClass.simpleName
    /**
     * Reset in started() and set by the first progress call, so the start row insert and DOWNLOAD_START
     * event happen once per start.
     */
    var startState = false
    /**
     * Read once when the listener is built. Every callback that shows a toast, touches the
     * database or writes preferences returns or skips that work when it is null.
     */
    var context: Context? = VideoDownApplication.getAppContext()

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        if (LogUtil.debug) {
            LogUtils.log("Thread.currentThread()", LogUtils.concat("dListener==>retry", " | "))
        }
    }

    override fun started(task: DownloadTask) {
        // With no context this returns before startState is reset, so no toast is shown and the
        // flag keeps its old value.
        val ctx = context ?: return
        startState = false
        Toast.makeText(ctx, R.string.str_download_start, Toast.LENGTH_SHORT).show()
        val message: String? = LogUtils.builder("dListener==>start").append(task.file).toString()
        if (LogUtil.debug && message != null) {
            LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
            logTag.length
        }
    }

    /**
     * Only COMPLETED does the bookkeeping. CANCELED, ERROR and PRE_ALLOCATE_FAILED just toast and
     * post event code 10001, FILE_BUSY only logs, and any other cause goes to OkDownload's warning
     * log.
     */
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Model) {
        if (cause === EndCause.COMPLETED) {
            val ctx = context ?: return
            // A completed task with no file name is reported as a failure, with no database,
            // broadcast or preference change.
            if (task.file?.name != null) {
                var file = task.file
                // When splitFileName gives an empty second part, the file is renamed to the
                // original path plus .mp4, and a successful rename records that path.
                if (TextUtils.isEmpty(
                        FileNameUtils.splitFileName(task.file?.name)[1]
                    ) && FileNameUtils.renameFile(
                        task.file?.path,
                        task.file?.path + ".mp4"
                    )
                ) {
                    file = File(task.file?.path + ".mp4")
                }
                // The lookup uses the path before any rename, which is the path progress() stored.
                // Example: /dir/abc is inserted with type 0 on the first progress call. After the
                // rename to /dir/abc.mp4 the names differ, so the else branch sets type 1 and
                // moves the row to /dir/abc.mp4.
                if (DBManage.isDataExist(
                        "select id from file_info where file_path = ?",
                        arrayOf(task.file?.path)
                    )
                ) {
                    // Equal names mean no rename took place, so only download_type changes.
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
                    // Reached when progress() did not insert a row for this path; the row is then
                    // written directly as complete with the download URL.
                    DBManage.writeDb(
                        "insert into file_info(file_path,download_url,download_type) values(?,?,?)",
                        arrayOf<Any?>(file?.path, task.url, 1)
                    )
                }
                // The scan uses the final path, so a renamed file is indexed under its .mp4 name.
                ctx.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse(LogUtils.builder("file://").append(file?.path).toString())
                    )
                )
                // Stores the success time as a string of epoch millis. A failure here is only
                // logged, and the remaining steps still run.
                try {
                    val editor = ctx.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
                    editor.putString(
                        "download_success_last_time",
                        System.currentTimeMillis().toString()
                    )
                    editor.apply()
                } catch (e: Exception) {
                    val message: String? = e.toString()
                    if (LogUtil.debug && message != null) {
                        LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
                    }
                }
                // The success count is read, increased and written back. If the read fails it
                // counts from 0, so the stored value becomes 1.
                var successCount: Int
                try {
                    successCount =
                        ctx.getSharedPreferences("video_download_info", Context.MODE_PRIVATE)
                            .getInt("download_success_count", 0)
                } catch (e: Exception) {
                    val message: String? = e.toString()
                    if (LogUtil.debug && message != null) {
                        LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
                    }
                    successCount = 0
                }
                successCount += 1
                try {
                    val editor = ctx.getSharedPreferences("video_download_info", Context.MODE_PRIVATE).edit()
                    editor.putInt(
                        "download_success_count",
                        successCount
                    )
                    editor.apply()
                } catch (e: Exception) {
                    val message: String? = e.toString()
                    if (LogUtil.debug && message != null) {
                        LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
                    }
                }
                // These run only after the database and preferences are updated. Event 10013
                // carries the final path under key_download_success.
                StatisticsManager.getInstance().reportEvent("DOWNLOADER_SUCCESS")
                EventBus.getDefault().post(MessageEvent(10001, null))
                val bundle = Bundle()
                val scanPath: String? = file?.path
                bundle.putString("key_download_success", scanPath)
                LogUtils.sendEvent(
                    10013,
                    bundle,
                    EventBus.getDefault()
                )
                Toast.makeText(ctx, R.string.str_download_success, Toast.LENGTH_SHORT).show()
                // The success event names the source type. A null source, or a type outside these
                // five, logs nothing.
                val mediaType = source
                if (mediaType != null) {
                    when (mediaType) {
                        MediaType.FEED -> EventLogger.getInstance(ctx)
                            .logEvent("DOWNLOAD_SUCCESS", "下载成功(FEED)")

                        MediaType.STORY -> EventLogger.getInstance(ctx)
                            .logEvent("DOWNLOAD_SUCCESS", "下载成功(STORY)")

                        MediaType.IGTV -> EventLogger.getInstance(ctx)
                            .logEvent("DOWNLOAD_SUCCESS", "下载成功(IGTV)")

                        MediaType.IMAGE -> EventLogger.getInstance(ctx)
                            .logEvent("DOWNLOAD_SUCCESS", "下载成功(IMAGE)")

                        MediaType.LABEL -> EventLogger.getInstance(ctx)
                            .logEvent("DOWNLOAD_SUCCESS", "下载成功(LABEL)")

                        else -> {}
                    }
                }
            } else {
                Toast.makeText(ctx, R.string.str_download_fail, Toast.LENGTH_SHORT).show()
            }
        } else if (cause === EndCause.CANCELED) {
            // A cancel without a context shows nothing and posts no event.
            val ctx = context
            if (ctx != null) {
                Toast.makeText(ctx, R.string.str_download_cancel, Toast.LENGTH_SHORT).show()
                LogUtils.sendEvent(10001, null, EventBus.getDefault())
            }
        } else if (cause === EndCause.ERROR || cause === EndCause.PRE_ALLOCATE_FAILED) {
            // An ERROR or PRE_ALLOCATE_FAILED end with a null realCause shows nothing, posts
            // nothing and logs nothing.
            if (realCause != null) {
                val ctx = context
                if (ctx != null) {
                    Toast.makeText(ctx, R.string.str_download_fail, Toast.LENGTH_SHORT).show()
                    LogUtils.sendEvent(10001, null, EventBus.getDefault())
                }
                val message: String? = "=========$realCause"
                if (LogUtil.debug && message != null) {
                    LogUtils.log("Thread.currentThread()", LogUtils.concat(message, " | "))
                    logTag.length
                }
            }
        } else if (cause === EndCause.FILE_BUSY) {
            if (LogUtil.debug) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat("dListener==>warn", " | "))
            }
        } else {
            Util.w("DownloadListener3", "Don't support $cause")
        }
    }

    /**
     * Called repeatedly during a download; only the first call after started() does the one-time
     * work guarded by startState.
     */
    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        val stateMessage: String? = "startState==>${startState}"
        if (LogUtil.debug && stateMessage != null) {
            LogUtils.log("Thread.currentThread()", LogUtils.concat(stateMessage, " | "))
        }
        // The state line is logged before this check. Without a context, the row insert and start
        // event are skipped and startState stays false, so a later call with a context still does
        // them.
        val ctx = context ?: return
        if (!startState) {
            startState = true

            // The row starts at download_type 0, and taskEnd raises it to 1. An existing row for
            // the path is left untouched, so downloading to a path that is already recorded keeps
            // its old type.
            if (task.file != null) {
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
            // Here the switch is on source directly, so a null source falls to else and logs no
            // start event.
            when (source) {
                MediaType.FEED -> EventLogger.getInstance(ctx).logEvent("DOWNLOAD_START", "下载开始(FEED)")
                MediaType.STORY -> EventLogger.getInstance(ctx).logEvent("DOWNLOAD_START", "下载开始(STORY )")
                MediaType.IGTV -> EventLogger.getInstance(ctx).logEvent("DOWNLOAD_START", "下载开始(IGTV)")
                MediaType.IMAGE -> EventLogger.getInstance(ctx).logEvent("DOWNLOAD_START", "下载开始(IMAGE)")
                MediaType.LABEL -> EventLogger.getInstance(ctx).logEvent("DOWNLOAD_START", "下载开始(LABEL)")
                else -> {
                }
            }
        }
        // The offset and total are logged only in debug mode; nothing else in this listener tracks
        // progress.
        val progressMessage: String? = "dListener==>${totalLength}://${currentOffset}file->${task.file}"
        if (LogUtil.debug && progressMessage != null) {
            LogUtils.log("Thread.currentThread()", LogUtils.concat(progressMessage, " | "))
        }
    }

    // DownloadListener3's outcome callbacks: taskEnd above handles every cause itself.
    override fun completed(task: DownloadTask) {}
    override fun canceled(task: DownloadTask) {}
    override fun error(task: DownloadTask, e: Exception) {}
    override fun warn(task: DownloadTask) {}

    override fun connected(
        task: DownloadTask,
        blockIndex: Int,
        blockOffset: Long,
        requestLength: Long
    ) {
        // Not used.
    }
}
