/*
 * Sends each selected short code on the tag detail page to the view model as a batch download
 * request, then empties the selection and leaves batch mode.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** 标签详情页：批量下载已选中的条目 */
class TagBatchDownloadClickListener(private val activity: TagDetailActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val selectedShortCodes = activity.selectedItems
        // A null or empty selection does nothing and leaves batch mode on.
        if (selectedShortCodes != null && selectedShortCodes.isNotEmpty()) {
            for (shortCode in selectedShortCodes) {
                // Passes true, where a single tap in TagItemClickListener passes false.
                activity.viewModel.getMediaDetailInfo(shortCode, true)
            }
            selectedShortCodes.clear()
            activity.setBatchMode(false)

        }
    }
}
