/*
 * Handles taps on story rows of UserStoryFragment by mapping the tapped ReelsMediaItem to its
 * download bean through the adapter. In select mode the tap flips the row's checkbox and adds or
 * removes that bean in selectedMedia, the set UserStoryBatchDownloadListener downloads from.
 * Otherwise it logs STORY_CLICK_WATCH and opens VideoPhotoActivity on the bean's mediaBeanList as
 * STORY media.
 */
package app.ui.listener

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.model.bean.ReelsMediaItem
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import app.analytics.EventLogger
import app.model.media.MediaType
import java.util.HashSet

class UserStoryItemClickListener(private val storyFragment: UserStoryFragment):OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val reelsMediaItem = storyFragment.adapter?.getItem(position) as ReelsMediaItem?
        if (reelsMediaItem != null) {
            val checkBox =
                storyFragment.adapter?.getViewByPosition(
                    position,
                    R.id.cbItemUserDynamicSelect
                ) as AppCompatCheckBox
            val downloadMediaBean =
                storyFragment.adapter?.getDownloadMediaBean(reelsMediaItem)
            // Without a bean the tap is ignored in both modes.
            if (downloadMediaBean != null) {
                if (storyFragment.adapter!!.isSelectMode) {
                    checkBox.isChecked = !checkBox.isChecked
                    if (checkBox.isChecked) {
                        reelsMediaItem.isSelected = true
                        if (storyFragment.selectedMedia == null) {
                            // The set is created on the first check, and a bean that is already in
                            // the HashSet is kept only once.
                            storyFragment.selectedMedia = HashSet()
                        }
                        storyFragment.selectedMedia?.add(downloadMediaBean)
                        // Returning ends the check path; the lines below run only when the tap
                        // unchecked the row.
                        return
                    }
                    reelsMediaItem.isSelected = false
                    // If no set exists yet, only the item's flag changes.
                    storyFragment.selectedMedia?.remove(downloadMediaBean)
                } else {
                    EventLogger.getInstance(storyFragment.context)
                        .logEvent("STORY_CLICK_WATCH", "观看单个STORY")
                    VideoPhotoActivity.start(
                        storyFragment.context,
                        downloadMediaBean.mediaBeanList,
                        MediaType.STORY
                    )
                }
            }
        }
    }
}
