/*
 * Handles taps on IGTV rows of UserIGTVFragment. In selection mode a tap flips the row's checkbox
 * and copies the new state into item.isSelected. It then adds or removes the node's shortcode in
 * selectedShortcodes, the set IgtvBatchDownloadListener later reads, and rewrites the
 * tvBatchContent label with the selection count. Outside selection mode it calls
 * viewModel.getMediaInfo(shortcode, false). Rows that are not IGTVUserEdge or have no shortcode
 * are ignored.
 */
package app.ui.listener

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.IGTVUserEdge
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.dralara.storysaverforinstagram.widget.RobotoMediumTextView
import java.util.HashSet

class UserIGTVItemClickListener(private val igtvFragment: UserIGTVFragment):OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from the fragment's adapter rather than the adapter argument.
        val item = igtvFragment.adapter?.getItem(position)
        if (item is IGTVUserEdge) {
            val checkBox =
                igtvFragment.adapter?.getViewByPosition(
                    position,
                    R.id.cbItemUserDynamicSelect
                ) as AppCompatCheckBox
            val shortcode = item.node.shortcode
            if (shortcode != null) {
                if (igtvFragment.adapter!!.selectionMode) {
                    // item.isSelected is set to match the new checkbox state.
                    checkBox.isChecked = !checkBox.isChecked
                    if (checkBox.isChecked) {
                        item.isSelected = true
                        if (igtvFragment.selectedShortcodes == null) {
                            // The set is created on the first check; because it is a HashSet, a
                            // shortcode that is already present is not counted twice.
                            igtvFragment.selectedShortcodes = HashSet()
                        }
                        igtvFragment.selectedShortcodes?.add(shortcode)
                        val context = igtvFragment.context
                        if (context != null) {
                            val btnBatchDownload: TextView = igtvFragment.view?.findViewById<View>(R.id.tvBatchContent) as RobotoMediumTextView
                            val formatStr =
                                context.resources.getString(R.string.str_download)
                            // The count is passed as a String, so str_download must use a string
                            // placeholder; after three rows are checked the label is formatted
                            // with "3".
                            btnBatchDownload.text = String.format(
                                formatStr,
                                (igtvFragment.selectedShortcodes?.size ?: 0).toString()
                            )
                        }
                    } else {
                        item.isSelected = false
                        val selectedShortcodes = igtvFragment.selectedShortcodes
                        // If no set exists yet, unchecking changes only the checkbox and the item,
                        // not the label.
                        if (selectedShortcodes != null) {
                            selectedShortcodes.remove(shortcode)
                            val context = igtvFragment.context
                            if (context != null) {
                                val btnBatchDownload: TextView = igtvFragment.view?.findViewById<View>(R.id.tvBatchContent) as RobotoMediumTextView
                                val formatStr =
                                    context.resources.getString(R.string.str_download)
                                btnBatchDownload.text = String.format(
                                    formatStr,
                                    (igtvFragment.selectedShortcodes?.size ?: 0).toString()
                                )
                            }
                        }
                    }
                    // Returning here keeps a selection-mode tap from also calling getMediaInfo.
                    return
                }
                // Passes false here, whereas the batch listener passes true for each selected
                // shortcode.
                igtvFragment.viewModel.getMediaInfo(shortcode, false)
            }
        }
    }
}
