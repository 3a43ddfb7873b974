/*
 * Loads the saved video and photo history, fills thumbnails into views and deletes files the user
 * selected. Queries and bitmap reads run on the IO dispatcher inside safeLaunch, then their
 * results are applied to videoList or the ImageView after switching back. Deletion runs on the
 * caller's thread. Each selected file must pass an okdownload status check before its file,
 * database row and download task are removed. The outcome is reported by a toast and an EventBus
 * MessageEvent.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.error.ViewModelExtensions.safeLaunch
import app.repository.HistoricalRecordCoroutine
import app.repository.VideoRepository
import app.util.DownloadRecordManager as DownloadHelper
import app.util.FileUtils
import app.util.ImageCache

import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.db.DBManage
import com.obsavel.ijkplayer_ui.bean.VideoFileData

import com.liulishuo.okdownload.StatusUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.util.HashSet
import app.event.MessageEvent

class HistoricalRecordViewModel : ViewModel() {
    private val TAG = HistoricalRecordViewModel::class.java.simpleName

    val videoList = MutableLiveData<List<VideoFileData>>()

    /**
     * 通过协程查询数据库
     */
    fun queryVideoAndPhotoFromDB(context: Context?, withAd: Boolean) {
        safeLaunch({
            // The context is force-unwrapped, so a null context throws inside the launched block
            // and videoList keeps its previous value.
            val list = withContext(Dispatchers.IO) { HistoricalRecordCoroutine.queryVideoAndPhotoFromDB(withAd, context!!) }
            videoList.value = list
        })

    }

    /**
     * 通过协程获取图片资源
     */
    fun getImageFromVideoFile(imageView: ImageView, videoFileData: VideoFileData) {
        safeLaunch({
            val bitmap: Bitmap? = withContext(Dispatchers.IO) {
                //先从内存缓存读取
                val bitmapCache: Bitmap? = ImageCache.getBitmap(videoFileData.name)
                // The cache is keyed by videoFileData.name rather than by path, so a hit skips
                // decoding the video file entirely.
                if (bitmapCache != null) {
                    bitmapCache
                } else {
                    //内存中不存在，从视频文件获取
                    VideoRepository.instance.getImageFromVideoFile(videoFileData)
                }

            }
            //对位图显示到控件上
            imageView.setImageBitmap(bitmap)
        }, {
            //处理异常，失败后显示默认图片
            imageView.setImageResource(R.drawable.icon_videos_default)
        })
    }

    /**
     * 通过协程加载图片资源
     */
    fun getImageFromImagePath(imageView: ImageView, path: String) {
        safeLaunch({
            val bitmap = withContext(Dispatchers.IO) { app.repository.getImageFromImagePath(path) }
            // A null bitmap gets the same default drawable as the failure callback, so the view
            // never keeps a stale image.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                imageView.setImageResource(R.drawable.icon_videos_default)
            }
        }, {
            imageView.setImageResource(R.drawable.icon_videos_default)
        })
    }

    /**
     * 删除选中的文件
     *
     */
    fun deleteSelectedFiles(context: Context?, selectedData: HashSet<VideoFileData>) {
        var count = 0
        for (bean in selectedData) {
            val downloadedFile = File(bean.path)
            // Status is looked up by download URL plus the file's directory. Entries that
            // okdownload has no status for (null), or that are still RUNNING, are skipped and not
            // counted.
            val status = StatusUtil.getStatus(bean.downloadUrl, downloadedFile.parent, null)
            if (null != status && status != StatusUtil.Status.RUNNING) {
                // The database row, media scan and task removal happen only after the file itself
                // was deleted, so a failed delete leaves the record in place.
                if (FileUtils.deleteFile(downloadedFile.path)) {
                    count++
                    DBManage.writeDb("delete from file_info where file_path = ?",
                        arrayOf(downloadedFile.path))
                    // The scan broadcast on the deleted path lets the media store drop its stale
                    // entry.
                    context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + downloadedFile.path)))

                    DownloadHelper.removeTask(bean.downloadUrl)
                }
            }

        }
        if (count > 0) {
            // With 3 selected: 3 deleted shows the plain success text; 2 deleted shows the count
            // through str_del_success_num, but only when context is non-null; 0 deleted shows the
            // failure text.
            if (count == selectedData.size) {
                Toast.makeText(context, R.string.str_del_success, Toast.LENGTH_SHORT).show()
            } else if (context != null) {
                val str = context.resources.getString(
                    R.string.str_del_success_num)
                Toast.makeText(context, String.format(str, count),
                    Toast.LENGTH_SHORT)
                    .show()
            }
            // The same event is posted in both branches, whatever the count.
            EventBus.getDefault().post(MessageEvent(10001, null))
        } else {
            EventBus.getDefault().post(MessageEvent(10001, null))
            Toast.makeText(context, R.string.str_del_fail, Toast.LENGTH_SHORT).show()
        }
    }
}
