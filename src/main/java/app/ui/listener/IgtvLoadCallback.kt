/*
 * Forwards each load-more request to the fragment's view model, fetching the next page after the
 * fragment's endCursor; fragment.user must be non-null.
 */
package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/**
 * IGTV 列表加载更多回调：
 * 通过当前 UserDetailViewModel.getUserIGTVInfo 继续拉取下一页。
 */
class IgtvLoadCallback(val fragment: UserIGTVFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.viewModel.getUserIGTVInfo(fragment.user!!.pk, fragment.endCursor, false)
    }
}
