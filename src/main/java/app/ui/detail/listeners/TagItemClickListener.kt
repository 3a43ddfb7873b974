/*
 * Handles taps on tag detail items. In select mode a tap toggles the item's checkbox, its selected
 * flag and its short code in the activity's shared selection set, which
 * TagBatchDownloadClickListener later reads and clears. Otherwise the tap requests media detail
 * for that one item.
 */
package app.ui.detail.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.TagDetailNodeEdge
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity
import java.util.HashSet

class TagItemClickListener(private val activity: TagDetailActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on positions whose item is null or is not a TagDetailNodeEdge are ignored.
        if (activity.adapter?.getItem(position) as TagDetailNodeEdge? == null) {
            return
        }
        if (activity.adapter?.getItem(position) !is TagDetailNodeEdge) {
            return
        }
        val edge = activity.adapter?.getItem(position) as TagDetailNodeEdge

        val checkbox =
            activity.adapter?.getViewByPosition(position, R.id.cbItemUserDynamicSelect) as AppCompatCheckBox
        // An edge with no short code is ignored before any checkbox change.
        val shortCode = edge.node.shortcode ?: return
        if (activity.adapter!!.isSelectMode) {
            checkbox.isChecked = !checkbox.isChecked
            if (checkbox.isChecked) {
                edge.setSelected(true)

                // The set is created on the first checked item, so selectedItems may still be null
                // when an item is unchecked.
                if (activity.selectedItems == null) {
                    activity.selectedItems = HashSet<String>()
                }
                activity.selectedItems?.add(shortCode)
            } else {
                edge.setSelected(false)
                activity.selectedItems?.remove(shortCode)
            }
        } else {
            activity.viewModel.getMediaDetailInfo(shortCode, false)
        }
    }
}
