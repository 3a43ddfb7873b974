/*
 * Publishes a preview bitmap for a downloaded video through bitmapLiveData. It reads ImageCache by
 * the file's name first, and only on a miss asks VideoRepository for an image from the video file,
 * then caches it under that name. The onError path publishes the bundled default play icon
 * instead.
 */
package com.dralara.storysaverforinstagram.mvvm.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.VideoRepository
import app.error.ViewModelExtensions as ViewModelLauncher
import app.util.ImageCache
import com.dralara.storysaverforinstagram.R
import com.obsavel.ijkplayer_ui.bean.VideoFileData

class DownloadSuccessViewModel : ViewModel() {

    val bitmapLiveData = MutableLiveData<Bitmap?>()

    /** 加载预览缩略图：缓存优先，否则从视频文件获取并写入缓存；失败回退默认图 */
    fun loadThumbnail(context: Context?, videoFileData: VideoFileData) {
        // A null context returns before launching, so bitmapLiveData keeps its previous value;
        // onError also needs the context to decode the fallback resource.
        context ?: return
        with(ViewModelLauncher) {
            safeLaunch(
                block = {
                    val cached = ImageCache.getBitmap(videoFileData.name)
                    val bmp = cached ?: VideoRepository.instance.getImageFromVideoFile(videoFileData)
                        .also { ImageCache.putBitmap(videoFileData.name, it) }
                    bitmapLiveData.value = bmp
                },
                onError = {
                    bitmapLiveData.value = BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.icon_videos_play_default
                    )
                }
            )
        }
    }
}
