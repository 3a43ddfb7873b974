package app.ui.detail.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserStoryReelsDetailActivity

/** Pull-to-refresh — reloads the reels list. */
internal class ReelsRefreshListener(
    private val activity: UserStoryReelsDetailActivity,
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Each pull reloads for the activity's current highlightId.
     */
    override fun onRefresh() {
        activity.viewModel.loadStories(activity.highlightId, false)
    }
}
