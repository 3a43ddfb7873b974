package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserStoryReelsDetailActivity
import app.analytics.EventLogger
import app.model.media.MediaType
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.StoragePath

/** Download button — collect every selected reel's media paths and enqueue them in one go. */
internal class BatchDownloadClickListener(
    private val activity: UserStoryReelsDetailActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null selection gives null != false, and an empty one true != false, so both return
        // here and batch mode stays on.
        if (activity.selectedItems?.isEmpty() != false) return

        val paths = ArrayList<String>()
        activity.selectedItems?.forEach { media ->
            media.mediaBeanList.forEach { file ->
                if (!file.path.isNullOrBlank()) {
                    paths.add(file.path)
                }
            }
        }
        // If no usable path remains, nothing is enqueued, but the selection is still cleared and
        // batch mode ends.
        if (paths.size > 0) {
            EventLogger.getInstance(activity).logEvent(
                "BATCH_DOWNLOADER_CLICK_DOWNLOAD",
                "批量下载点击下载",
            )
            // All paths share one target folder and one status listener.
            DownloadHelper.downloadAll(
                paths,
                StoragePath.path,
                DownloadStatusListener(MediaType.STORY),
            )
        }
        // The items' checks go with the selection, or they would show again in the next batch mode.
        activity.selectedItems?.clear()
        activity.adapter?.data?.forEach { it.isSelected = false }
        activity.setBatchMode(false)
    }
}
