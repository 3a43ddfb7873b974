/*
 * Handles taps on the reels list through the activity's adapter, not the adapter passed in. A tap
 * does something only when the row is a ReelsMediaItem that maps to a download bean. In select
 * mode, the row's checkbox, the item's selected flag and the activity's selectedItems set are
 * toggled together, and the batch download reads that set. Outside select mode, the tap opens the
 * player on that item's media.
 */
package app.ui.detail.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserStoryReelsDetailActivity
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import app.analytics.EventLogger
import app.model.media.MediaType

/** Tapping a reel — toggle selection in batch mode, otherwise open the player. */
internal class ReelsItemClickListener(
    private val activity: UserStoryReelsDetailActivity,
) : OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val reelsAdapter = activity.adapter ?: return
        if (reelsAdapter.getItem(position) !is ReelsMediaItem) return

        val reelsItem = reelsAdapter.getItem(position) as ReelsMediaItem
        // The checkbox view is looked up for this position; the toggle below flips the view's own
        // state and takes the selection from it.
        val checkBox = reelsAdapter.getViewByPosition(position, R.id.cbItemUserDynamicSelect) as AppCompatCheckBox
        val item = reelsAdapter.getDownloadMediaBean(reelsItem)

        if (item != null) {
            if (reelsAdapter.isSelectMode) {
                checkBox.isChecked = !checkBox.isChecked
                if (checkBox.isChecked) {
                    reelsItem.setSelected(true)
                    // The set is created on the first check.
                    if (activity.selectedItems == null) {
                        activity.selectedItems = HashSet()
                    }
                    activity.selectedItems?.add(item)
                } else {
                    reelsItem.setSelected(false)
                    activity.selectedItems?.remove(item)
                }
            } else {
                EventLogger.getInstance(activity).logEvent("STORY_CLICK_WATCH", "观看单个STORY")
                VideoPhotoActivity.start(
                    activity,
                    item.mediaBeanList,
                    MediaType.STORY,
                )
            }
        }
    }
}
