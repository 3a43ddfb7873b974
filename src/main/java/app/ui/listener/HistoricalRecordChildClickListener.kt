/*
 * Routes taps on a history row's child views by view id. In batch mode every child tap is passed
 * to the item click listener, so the row is selected instead. The share type is chosen from the
 * item's type text. The download button binds a fresh HistoryDownloadListener to that row's
 * progress bar and button before the download starts.
 */
package app.ui.listener

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.model.media.ActivityNavigator
import app.model.media.MediaType
import app.util.DownloadRecordManager as DownloadHelper
import app.util.HistoryDownloadListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import java.io.File

/**
 * The row's child views: share the file, open the item menu, play it in the viewer, restart its
 * download. While selecting, a tap selects the row instead.
 */
class HistoricalRecordChildClickListener(val fragment: HistoricalRecordFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returning the item listener's result ends the method, so no child action runs while
        // batch mode is on.
        if (fragment.isBatchMode()) return HistoricalRecordItemClickListener(fragment).onItemClick(adapter, view, position)
        // A position with no item does nothing.
        val item = adapter.getItemOrNull(position) as VideoFileData? ?: return
        when (view.id) {
            R.id.tvItemShare -> ActivityNavigator.shareFile(fragment.activity, File(item.path),
                if (item.type.contains("video")) "video/*" else "image/*", "share")
            R.id.tvItemMore -> fragment.showItemPopupMenu(view, item)
            R.id.ivItemHistory -> VideoPhotoActivity.start(fragment.context, arrayListOf(item), MediaType.DEFAULT)
            R.id.tvItemDownload -> HistoryDownloadListener().let {
                // The progress bar is looked up by position and cast to a non-null type, so the
                // row must be laid out or the cast throws.
                it.bindViews(fragment.context, false,
                    adapter.getViewByPosition(position, R.id.pbItemDownloadRecordProgressBar) as ProgressBar, view as TextView)
                // The listener is bound before the download starts, so its updates have views to
                // fill.
                DownloadHelper.downloadToFile(item.downloadUrl, File(item.path), true, it)
            }
        }
    }
}
