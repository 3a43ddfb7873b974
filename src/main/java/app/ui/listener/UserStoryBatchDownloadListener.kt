/*
 * Collects every non-blank path from the mediaBeanList of each entry in
 * UserStoryFragment.selectedMedia. It passes them with StoragePath.path and a STORY
 * DownloadStatusListener to DownloadRecordManager.downloadAll, then sets isBatchMode to false and
 * reports 10017 on the default EventBus. A null or empty selection makes the click do nothing.
 */
package app.ui.listener

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import app.analytics.EventLogger
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.StoragePath
import app.model.media.MediaType
import app.log.LogUtils
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class UserStoryBatchDownloadListener(val storyFragment: UserStoryFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedMedia = storyFragment.selectedMedia
        if (selectedMedia != null && selectedMedia.isNotEmpty()) {
            val linkList: MutableList<String> = ArrayList()
            // When the set was created by UserStoryItemClickListener it is a HashSet, so the links
            // follow hash order, not tap order.
            for (downloadMediaBean in storyFragment.selectedMedia!!) {
                for (mediaBean in downloadMediaBean.mediaBeanList) {
                    val path = mediaBean.path
                    // A path made only of spaces is skipped, as are null and empty ones.
                    if (path != null && !path.isBlank()) {
                        linkList.add(mediaBean.path)
                    }
                }
            }
            // If no path is left, nothing is downloaded, but leaving batch mode and the report below
            // still run.
            if (linkList.size > 0) {
                // The event is logged only when there is something to download.
                EventLogger.getInstance(storyFragment.context)
                    .logEvent("BATCH_DOWNLOADER_CLICK_DOWNLOAD", "批量下载点击下载")
                DownloadHelper.downloadAll(
                    linkList,
                    StoragePath.path,
                    DownloadStatusListener(MediaType.STORY)
                )
            }
            // Leaves batch mode; event 10017 then sets the back icon to match.
            storyFragment.isBatchMode = false
            LogUtils.report(10017, null, EventBus.getDefault())
        }
    }
}
