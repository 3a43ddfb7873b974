/*
 * Loads the next page of the user feed using the fragment's endCursor; fragment.user must be
 * non-null when load-more fires.
 */
package app.ui.listener

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment

class UserFeedLoadMoreListener(val fragment: UserFeedFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.viewModel.getUserFeedInfo(fragment.user!!.pk, fragment.endCursor, false)
    }
}
