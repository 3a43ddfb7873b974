package app.util

import android.net.Uri
import android.text.TextUtils
import com.liulishuo.okdownload.OkDownloadProvider
import app.log.LogUtils
import f.e.a.DownloadTask
import f.e.a.f_2
import f.e.a.g.g.DownloadDispatcher
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * taskMap holds only tasks started by downloadToFile with isNewCall, keyed by URL; a repeated URL
 * replaces the earlier entry.
 */
object DownloadRecordManager {

    // 存放下载记录映射的HashMap
    var taskMap: HashMap<String, DownloadTask> = HashMap()

    var dispatcher: f_2 = f_2()

    //入队下载任务
    fun enqueue(task: DownloadTask?, listener: f.e.a.a?) {
        // A null task or listener is ignored rather than enqueued.
        if (task != null && listener != null) {
            dispatcher.b(task, listener)
        }
    }
    fun init() {
        //超时时间设为10000秒
        val builder = l.a0.a()
        // 10000 seconds is about 2.8 hours.
        builder.a(10000L, TimeUnit.SECONDS)

        val httpFactory = f.e.a.g.f.b.a()
        httpFactory.a = builder
        val okBuilder = f.e.a.d.a(OkDownloadProvider.d)
        okBuilder.d = httpFactory
        f.e.a.d.a(okBuilder.a())
        if (DebugChecker.isDebuggable(OkDownloadProvider.d)) {
            f.e.a.g.c.a = null
        }
    }
    // 移除监听
    fun removeListener(listener: f.e.a.a?) {
        if (listener != null) {
            dispatcher.a(listener)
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
        // Errors while cancelling are swallowed and logged only when LogConfig.enabled is true.
        try {
            f.e.a.d.b().a_4.a()
        } catch (e: Exception) {
            val stack = e.toString()
            if (LogConfig.enabled && stack != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(stack, " | "))
            }
        }
    }

    // 批量下载
    fun downloadAll(urls: List<String>, parentPath: String, listener: f.e.a.a) {
        val downloadDispatcher = f.e.a.d.b().a_4
        // 先判断当前调度器是不是DownloadDispatcher，如果是的话设置最大同时进行的下载线程数为3
        if (downloadDispatcher.javaClass != DownloadDispatcher::class.java) {
            throw IllegalStateException("The current dispatcher is " + downloadDispatcher
                    + " not DownloadDispatcher exactly!")
        }
        // Math.max(1, 3) always evaluates to 3.
        downloadDispatcher.a_4 = Math.max(1, 3)

        try {
            // 创建下载任务数组
            val length = urls.size
            val urlsList = arrayOfNulls<DownloadTask>(length)
            var urlsPosition = 0
            val urlsCount = length
            while (urlsPosition < urlsCount) {
                val url = urls[urlsPosition]
                val uri = Uri.fromFile(File(parentPath))
                // content类型的uri时从查询结果中取文件名
                var displayName: String? = null
                if (f.e.a.g.c.b(uri)) {
                    val cursor = f.e.a.d.b().h.contentResolver.query(uri, null, null, null, null)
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
                if (f.e.a.g.c.a(null as CharSequence?)) {
                    filenameFromResponse = true
                    fileName = displayName
                }
                // Same constructor arguments as download and downloadToFile, so tasks differ only
                // in URL and file name settings.
                val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                        fileName, false, false, filenameFromResponse, null, null)
                urlsList[urlsPosition] = downloadTask
                urlsPosition++
            }
            // All tasks start together with one shared listener; an exception while building them
            // is caught before this call, so then no task starts.
            DownloadTask.a(urlsList, listener)
        } catch (e: Exception) {
            val stack = e.toString()
            if (LogConfig.enabled && stack != null) {
                LogUtils.log("Thread.currentThread()", LogUtils.concat(stack, " | "))
            }
        }

    }

    // 单文件下载
    fun download(url: String, parentPath: String, listener: f.e.a.a) {
        val uri = Uri.fromFile(File(parentPath))
        // content类型的uri时从查询结果中取文件名
        var displayName: String? = null
        if (f.e.a.g.c.b(uri)) {
            val cursor = f.e.a.d.b().h.contentResolver.query(uri, null, null, null, null)
            if (cursor != null) {
                try {
                    cursor.moveToFirst()
                    displayName = cursor.getString(cursor.getColumnIndex("_display_name"))
                } finally {
                    cursor.close()
                }
            }
        }
        // displayName is kept only on the branch that sets filenameFromResponse; otherwise both
        // are passed as null.
        val filenameFromResponse: Boolean?
        if (f.e.a.g.c.a(null as CharSequence?)) {
            filenameFromResponse = true
        } else {
            displayName = null
            filenameFromResponse = null
        }
        val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                displayName, false, false, filenameFromResponse, null, null)
        downloadTask.a(listener)
    }

    // 调用okdownload下载文件
    fun downloadToFile(url: String, file: File, isNewCall: Boolean, listener: f.e.a.a) {
        val uri = Uri.fromFile(file)
        val downloadTask = DownloadTask(url, uri, 0, 4096, 16384, 65536, 2000, true, 30, null,
                null, false, false, null, null, null)
        // Only this branch records the task in taskMap, which removeTask later clears; otherwise
        // the task starts untracked.
        if (isNewCall) {
            dispatcher.a(downloadTask.e)
            dispatcher.a(downloadTask, listener)
            taskMap[url] = downloadTask
        } else {
            downloadTask.a(listener)
        }
    }
}
