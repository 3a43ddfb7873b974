package app.ui.listener

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.obsavel.ijkplayer_ui.bean.VideoFileData

/**
 * Toggles a history row's selection. Clicks do nothing unless the fragment's adapter is in
 * selection mode.
 */
class HistoricalRecordItemClickListener(val fragment: HistoricalRecordFragment) : f.a.a.a.a.f.f_2 {
    override fun a(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.b(position) ?: return
        val rvAdapter = fragment.adapter!!
        if (!rvAdapter.isSelectionMode) return

        val bean = item as VideoFileData
        // If the row has no checkbox view, the click changes neither the bean nor selectedVideos.
        val checkBox = adapter.a(position, R.id.cbItemHistoricalRecorderSelected) as AppCompatCheckBox?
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
