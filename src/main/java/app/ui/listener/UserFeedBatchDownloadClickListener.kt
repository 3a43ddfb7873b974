/*
 * Starts a batch download for the user feed. It gathers every non-blank media path from the
 * fragment's selected items and hands them to the download manager with the storage path and a
 * feed status listener. It then leaves batch mode and posts an event on the default EventBus.
 */
package app.ui.listener

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import app.analytics.EventLogger
import app.model.media.MediaType
import app.util.DownloadRecordManager as DownloadHelper
import app.util.DownloadStatusListener
import app.util.LogConfig
import app.util.StoragePath
import app.log.LogUtils
import org.greenrobot.eventbus.EventBus

class UserFeedBatchDownloadClickListener(val fragment: UserFeedFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // With nothing selected the handler returns before leaving batch mode, so the mode stays
        // on.
        if (fragment.selectedItems.isNullOrEmpty()) {
            if (LogConfig.isEnable)
                LogUtils.log("Thread.currentThread()", LogUtils.buildMessage("-----------未选择下载项------", " | "))
            return
        }

        // 提取下载链接
        val downloadList = ArrayList<String>()

        for (item in fragment.selectedItems!!) {
            for (mediaBean in item.mediaBeanList) {
                mediaBean.path?.let { if (it.isNotBlank()) downloadList.add(it) }
            }
        }

        // If every path was null or blank nothing downloads, but batch mode is still exited.
        if (downloadList.size > 0) {
            EventLogger.getInstance(fragment.context).logEvent("BATCH_DOWNLOADER_CLICK_DOWNLOAD", "批量下载点击下载")
            DownloadHelper.downloadAll(
                downloadList,
                StoragePath.path,
                DownloadStatusListener(MediaType.FEED)
            )
        }

        // 退出批量下载模式
        fragment.isBatchMode = false
        LogUtils.postEvent(10017, null, EventBus.getDefault())
    }
}
