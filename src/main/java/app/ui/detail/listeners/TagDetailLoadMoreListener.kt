package app.ui.detail.listeners

import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** Loads the next page of tag details from the current cursor. */
internal class TagDetailLoadMoreListener(
    private val activity: TagDetailActivity,
) : f.a.a.a.a.f.h_2 {
    /**
     * Uses endCursor as it stands; a null tagDetail passes a null name.
     */
    override fun a() {
        TagDetailActivity.getViewModelFrom(activity).getTagDetailInfo(
            activity.tagDetail?.name,
            activity.endCursor,
            false,
        )
    }
}
