/*
 * Opens UserStoryReelsDetailActivity for a tapped EdgeX row, passing the fragment's context and
 * the node's id and title; null items and other types are ignored.
 */
package app.ui.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.mvvm.model.bean.EdgeX
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserStoryReelsDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment

class UserStoryReelsClickListener(val storyFragment: UserStoryFragment):OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from the adapter argument, unlike UserStoryItemClickListener, which goes through
        // storyFragment.adapter.
        val reelsMediaItem = adapter.getItem(position)
        if (reelsMediaItem != null) {
            if (reelsMediaItem is EdgeX) {
                UserStoryReelsDetailActivity.start(
                    storyFragment.context,
                    reelsMediaItem.node.id,
                    reelsMediaItem.node.title
                )
            }
        }
    }
}
