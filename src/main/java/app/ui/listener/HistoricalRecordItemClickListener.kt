/*
 * Toggles selection of history rows: while the fragment's adapter is in selection mode, a tap
 * flips the row's checkbox and mirrors the new state into the bean's isChecked flag and the
 * fragment's selectedVideos collection. Outside selection mode this listener ignores taps.
 */
package app.ui.listener

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.obsavel.ijkplayer_ui.bean.VideoFileData

class HistoricalRecordItemClickListener(val fragment: HistoricalRecordFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItemOrNull(position) ?: return
        val rvAdapter = fragment.adapter!!
        if (!rvAdapter.selectionMode) return

        val bean = item as VideoFileData
        // The ad row is never selected.
        if (bean.type == "type_ads") return
        // A null checkbox lookup leaves both the flag and the collection untouched.
        val checkBox = adapter.getViewByPosition(position, R.id.cbItemHistoricalRecorderSelected) as AppCompatCheckBox?
        if (checkBox != null) {
            checkBox.isChecked = checkBox.isChecked.not()
            if (checkBox.isChecked) {
                bean.isChecked = true
                fragment.selectedVideos.add(bean)
            } else if (fragment.selectedVideos.contains(bean)) {
                bean.isChecked = false
                fragment.selectedVideos.remove(bean)
            }
        }
    }
}
