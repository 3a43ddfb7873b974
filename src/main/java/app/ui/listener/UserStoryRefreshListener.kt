/*
 * On swipe-to-refresh with a user set, it resets initialPosition, turns load-more off and calls
 * getUserStoryInfo with the user's pk and false.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment

class UserStoryRefreshListener(val storyFragment: UserStoryFragment):SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        if (storyFragment.user != null) {
            storyFragment.initialPosition = ""
            // Stops load-more callbacks during the reload; nothing here turns them back on.
            storyFragment.adapter?.loadMoreModule?.isEnableLoadMore = false
            storyFragment.viewModel
                .getUserStoryInfo(
                    storyFragment.context,
                    storyFragment.user!!.pk,
                    false
                )
        }
    }
}
