package app.ui.detail.listeners

import android.text.TextUtils
import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.model.media.MediaType
import java.util.ArrayList

/** 观察头像地址，非空时以图片模式打开 VideoPhotoActivity */
class UserDetailImageObserver<T>(private val activity: UserDetailActivity) : Observer<T> {

    /**
     * Null or empty URLs are ignored. The HD avatar URL is the one image of the list opened in image
     * mode (as a URL, not a File, which would fold "https://" into "https:/").
     */
    override fun onChanged(value: T?) {
        // The values must be String or null, or this cast throws ClassCastException.
        val url = value as String?
        if (!TextUtils.isEmpty(url)) {
            val list = ArrayList<VideoFileData>()
            list.add(VideoFileData().apply { path = url; type = "image" })
            VideoPhotoActivity.start(activity, list, MediaType.IMAGE)
        }
    }
}
