package app.ui.listener

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

class SelectAllClickListener(private val fragment: HistoricalRecordFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        // Needs the adapter to be set. Outside selection mode the tap does nothing.
        if (fragment.adapter!!.selectionMode) {
            // Compares sizes, not contents. If the counts match, the tap deselects all. Otherwise
            // it selects all.
            val isAllChoose =
                fragment.selectedVideos.size == fragment.videoFiles.size
            for (item in fragment.videoFiles) {
                item.isChecked = !isAllChoose
            }
            if (fragment.selectedVideos.size == fragment.videoFiles.size) {
                fragment.selectedVideos.clear()
            } else {
                fragment.selectedVideos.clear()
                fragment.selectedVideos.addAll(fragment.videoFiles)
            }
            // A full rebind, so every row shows the new check state.
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
