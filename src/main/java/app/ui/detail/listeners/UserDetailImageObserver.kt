package app.ui.detail.listeners

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.model.media.MediaType
import app.util.VideoFileInfoBuilder
import java.io.File
import java.util.ArrayList

/** 观察图片文件路径，非空时以图片模式打开 VideoPhotoActivity */
class UserDetailImageObserver<T>(private val activity: UserDetailActivity) : Observer<T> {

    /**
     * Null or empty paths are ignored. A path is wrapped in a one-item list and opened in image
     * mode.
     */
    override fun onChanged(value: T?) {
        // The values must be String or null, or this cast throws ClassCastException.
        val url = value as String?
        if (!TextUtils.isEmpty(url)) {
            val list = ArrayList<VideoFileData>()
            list.add(VideoFileInfoBuilder.buildVideoInfo(File(url)))
            VideoPhotoActivity.start(activity, list, MediaType.IMAGE)
        }
    }
}
