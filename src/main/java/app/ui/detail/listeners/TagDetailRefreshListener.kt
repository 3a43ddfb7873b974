package app.ui.detail.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** Pull-to-refresh — reset the cursor, then re-fetch the first page. */
internal class TagDetailRefreshListener(
    private val activity: TagDetailActivity,
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The request below reads activity.endCursor, so clearing it first makes the fetch start
        // from the first page.
        activity.endCursor = ""
        // Load-more stays off after this, because this listener never turns it back on.
        activity.adapter?.loadMoreModule?.isEnableLoadMore = false
        activity.viewModel.getTagDetailInfo(
            activity.tagDetail?.name,
            activity.endCursor,
            false,
        )
    }
}
