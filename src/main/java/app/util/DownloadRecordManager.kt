/*
 * Wraps okdownload: init installs a singleton with an OkHttp connection, and three download
 * methods build DownloadTask objects from one shared argument set and enqueue them. Only
 * downloadToFile with isNewCall routes through the shared UnifiedListenerManager and records the
 * task in taskMap by URL, which removeTask later drops. Call init before anything that reaches
 * OkDownload.with().
 */
package app.util

import android.net.Uri
import android.text.TextUtils
import app.log.LogUtils
import com.dralara.storysaverforinstagram.app.VideoDownApplication
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.UnifiedListenerManager
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import okhttp3.OkHttpClient
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

object DownloadRecordManager {

    // 存放下载记录映射的HashMap
    var taskMap: HashMap<String, DownloadTask> = HashMap()

    /**
     * Single manager shared by enqueue, removeListener and downloadToFile, so listeners attached
     * in one call can be detached in another.
     */
    var listenerManager: UnifiedListenerManager = UnifiedListenerManager()

    //入队下载任务
    fun enqueue(task: DownloadTask?, listener: DownloadListener?) {
        // A null task or listener makes this a no-op; attachAndEnqueueIfNotRun does not enqueue a
        // task that is already running.
        if (task != null && listener != null) {
            listenerManager.attachAndEnqueueIfNotRun(task, listener)
        }
    }
    fun init() {
        //超时时间设为10000秒
        val builder = OkHttpClient.Builder()
        builder.readTimeout(10000L, TimeUnit.SECONDS)

        val httpFactory = DownloadOkHttp3Connection.Factory()
        httpFactory.setBuilder(builder)
        val okBuilder = OkDownload.Builder(VideoDownApplication.context)
        okBuilder.connectionFactory(httpFactory)
        // Later OkDownload.with() calls return this instance, so downloads use the OkHttp client
        // configured above.
        OkDownload.setSingletonInstance(okBuilder.build())
        // Library console logging is turned on only for debuggable builds.
        if (DebugChecker.isDebuggable(VideoDownApplication.context)) {
            Util.enableConsoleLog()
        }
    }
    // 移除监听
    fun removeListener(listener: DownloadListener?) {
        if (listener != null) {
            listenerManager.detachListener(listener)
        }
    }
    //移除下载任务
    fun removeTask(downloadURL: String) {
        if (!TextUtils.isEmpty(downloadURL)) {
            if (taskMap.containsKey(downloadURL)) {
                taskMap.remove(downloadURL)
            }
        }
    }

    //取消所有下载
    fun cancelAll() {
        try {
            // Failures while cancelling are swallowed; they are logged only when LogConfig.enabled
            // is set.
            OkDownload.with().downloadDispatcher().cancelAll()
        } catch (e: Exception) {
            val stack = e.toString()
            if (LogConfig.enabled && stack != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(stack, " | "))
            }
        }
    }

    // 批量下载
    fun downloadAll(urls: List<String>, parentPath: String, listener: DownloadListener) {
        val downloadDispatcher = OkDownload.with().downloadDispatcher()
        // 先判断当前调度器是不是DownloadDispatcher，如果是的话设置最大同时进行的下载线程数为3
        if (downloadDispatcher.javaClass != DownloadDispatcher::class.java) {
            throw IllegalStateException("The current dispatcher is " + downloadDispatcher
                    + " not DownloadDispatcher exactly!")
        }
        DownloadDispatcher.setMaxParallelRunningCount(Math.max(1, 3))

        try {
            // 创建下载任务数组
            val length = urls.size
            // Filled in URL order; every task shares the same parent path uri.
            val tasks = arrayOfNulls<DownloadTask>(length)
            var urlsPosition = 0
            val urlsCount = length
            while (urlsPosition < urlsCount) {
                val url = urls[urlsPosition]
                val uri = Uri.fromFile(File(parentPath))
                // content类型的uri时从查询结果中取文件名
                var displayName: String? = null
                // For a content uri the name is read from the _display_name column of the first
                // row returned; other schemes leave displayName null.
                if (Util.isUriContentScheme(uri)) {
                    val cursor = OkDownload.with().context().contentResolver.query(uri, null, null, null, null)
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst()
                            displayName = cursor.getString(cursor.getColumnIndex("_display_name"))
                        } finally {
                            cursor.close()
                        }
                    }
                }
                var fileName: String? = null
                var filenameFromResponse: Boolean? = null
                if (Util.isEmpty(null as CharSequence?)) {
                    filenameFromResponse = true
                    fileName = displayName
                }
                // Constructor arguments match those in download and downloadToFile apart from the
                // file name and filenameFromResponse.
                val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                        fileName, false, false, filenameFromResponse, null, null)
                tasks[urlsPosition] = downloadTask
                urlsPosition++
            }
            // All tasks are enqueued together with one listener only after the loop ends; an
            // exception while building any task is logged and none are enqueued. An empty list
            // enqueues an empty array.
            DownloadTask.enqueue(tasks, listener)
        } catch (e: Exception) {
            val stack = e.toString()
            if (LogConfig.enabled && stack != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(stack, " | "))
            }
        }

    }

    // 单文件下载
    fun download(url: String, parentPath: String, listener: DownloadListener) {
        val uri = Uri.fromFile(File(parentPath))
        // content类型的uri时从查询结果中取文件名
        var displayName: String? = null
        if (Util.isUriContentScheme(uri)) {
            val cursor = OkDownload.with().context().contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                try {
                    cursor.moveToFirst()
                    displayName = cursor.getString(cursor.getColumnIndex("_display_name"))
                } finally {
                    cursor.close()
                }
            }
        }
        val filenameFromResponse: Boolean?
        if (Util.isEmpty(null as CharSequence?)) {
            filenameFromResponse = true
        } else {
            displayName = null
            filenameFromResponse = null
        }
        val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                displayName, false, false, filenameFromResponse, null, null)
        // Enqueued directly, so the task is neither tracked in taskMap nor tied to
        // listenerManager.
        downloadTask.enqueue(listener)
    }

    // 调用okdownload下载文件
    fun downloadToFile(url: String, file: File, isNewCall: Boolean, listener: DownloadListener) {
        val uri = Uri.fromFile(file)
        val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                null, false, false, null, null, null)
        // A new call routes the listener through listenerManager, removed automatically when the
        // task ends, and records the task by URL; otherwise it is just enqueued.
        if (isNewCall) {
            listenerManager.addAutoRemoveListenersWhenTaskEnd(downloadTask.id)
            listenerManager.enqueueTaskWithUnifiedListener(downloadTask, listener)
            taskMap[url] = downloadTask
        } else {
            downloadTask.enqueue(listener)
        }
    }
}
