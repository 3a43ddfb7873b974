/*
 * On pull-to-refresh, fetches the user feed again from a reset endCursor with load-more turned
 * off, and does nothing when the fragment has no user.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment

class UserFeedRefreshListener(val fragment: UserFeedFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.run {
            if (user == null)
                return
            endCursor = ""
            adapter?.loadMoreModule?.isEnableLoadMore = false
            viewModel?.getUserFeedInfo(user!!.pk, endCursor, false)
        }
    }
}
