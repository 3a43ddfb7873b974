package app.ui.detail.listeners

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** Loads the next page of tag details from the current cursor. */
internal class TagDetailLoadMoreListener(
    private val activity: TagDetailActivity,
) : OnLoadMoreListener {
    /**
     * Uses endCursor as it stands; a null tagDetail passes a null name.
     */
    override fun onLoadMore() {
        activity.viewModel.getTagDetailInfo(
            activity.tagDetail?.name,
            activity.endCursor,
            false,
        )
    }
}
