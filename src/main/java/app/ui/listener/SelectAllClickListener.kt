package app.ui.listener

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

class SelectAllClickListener(private val fragment: HistoricalRecordFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        // Needs the adapter to be set. Outside selection mode the tap does nothing.
        if (fragment.adapter!!.selectionMode) {
            // Compares sizes, not contents. If the counts match, the tap deselects all. Otherwise
            // it selects all. The ad row is left out.
            val files = fragment.videoFiles.filter { it.type != "type_ads" }
            val isAllChoose =
                fragment.selectedVideos.size == files.size
            for (item in files) {
                item.isChecked = !isAllChoose
            }
            if (fragment.selectedVideos.size == files.size) {
                fragment.selectedVideos.clear()
            } else {
                fragment.selectedVideos.clear()
                fragment.selectedVideos.addAll(files)
            }
            // A full rebind, so every row shows the new check state.
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
