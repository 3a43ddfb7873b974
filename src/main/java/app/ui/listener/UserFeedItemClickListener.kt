/*
 * Handles taps on user feed items in two modes. In selection mode it toggles the row's checkbox
 * and adds or removes the item's download bean in the fragment's selectedItems set, creating the
 * set on first use. Otherwise it logs an event and opens the media viewer on the bean's media
 * list.
 */
package app.ui.listener

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.DownloadMediaBean
import com.dralara.storysaverforinstagram.mvvm.model.bean.Item
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import app.analytics.EventLogger
import app.model.media.MediaType

class UserFeedItemClickListener(val fragment: UserFeedFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read from the fragment's adapter, not from the callback's adapter, and a
        // value that is not an Item ends the handler.
        val item = fragment.adapter?.getItem(position) as? Item ?: return
        val adapter = fragment.adapter ?: return
        // This cast is non-nullable, so the checkbox view must exist at this position.
        val checkBox = adapter.getViewByPosition(position, R.id.cbItemUserDynamicSelect) as AppCompatCheckBox
        val downloadMediaBean: DownloadMediaBean? = adapter.getBean(item)

        // When getBean returns null the tap neither toggles selection nor opens the viewer.
        downloadMediaBean?.let {
            if (adapter.isSelectionMode) {
                checkBox.isChecked = checkBox.isChecked.not()
                if (checkBox.isChecked) {
                    item.isSelected = true
                    if (fragment.selectedItems == null) fragment.selectedItems = HashSet()
                    fragment.selectedItems?.add(downloadMediaBean)
                } else {
                    item.isSelected = false
                    fragment.selectedItems?.remove(downloadMediaBean)
                }
            } else {
                EventLogger.getInstance(fragment.context).logEvent("FEED_CLICK_WATCH", "观看单个FEED")
                VideoPhotoActivity.start(fragment.context, downloadMediaBean.mediaBeanList, MediaType.FEED)
            }
        }
    }
}
