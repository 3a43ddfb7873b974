/*
 * A long press on a row starts batch mode with an empty selection, and the press is always
 * consumed.
 */
package app.ui.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

/**
 * A long press enters batch mode, as the delete icon does.
 */
class HistoricalRecordLongClickListener(val fragment: HistoricalRecordFragment) : OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // If batch mode is already on, the press changes nothing and the current selection is
        // kept.
        if (!fragment.isBatchMode()) {
            fragment.selectedVideos.clear()
            fragment.enterBatchMode()
        }
        // Returning true marks the long press as handled.
        return true
    }
}
