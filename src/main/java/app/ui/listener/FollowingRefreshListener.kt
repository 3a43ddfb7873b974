/*
 * On swipe-to-refresh, calls loadFollowers on the FollowingFragment's view model with the
 * fragment's context and false.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.FollowingFragment

class FollowingRefreshListener(val followingFragment: FollowingFragment):SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        val viewModel = followingFragment.getViewModel()
        // With no view model the gesture starts no load here.
        if (viewModel != null) {
            viewModel.loadFollowers(
                followingFragment.context,
                false
            )
        }
    }
}
