/*
 * Follows the same refresh steps as the feed, but for IGTV: it skips when there is no user, and
 * otherwise resets endCursor, turns off load-more and requests the IGTV info for user.pk.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment

class UserIGTVRefreshListener(val fragment: UserIGTVFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.run {
            if (user == null) {
                return
            }
            endCursor = ""
            adapter?.loadMoreModule?.isEnableLoadMore = false
            viewModel?.getUserIGTVInfo(user!!.pk, endCursor, false)
        }
    }
}
