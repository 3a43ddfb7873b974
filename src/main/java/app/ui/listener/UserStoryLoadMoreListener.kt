/*
 * When load-more fires, calls getUserStoryInfo with the fragment's context, the user's pk and
 * false, if a view model is present.
 */
package app.ui.listener

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment

class UserStoryLoadMoreListener(private val storyFragment: UserStoryFragment):OnLoadMoreListener {
    override fun onLoadMore() {
        val viewModel = storyFragment.viewModel
        if (viewModel != null) {
            viewModel.getUserStoryInfo(
                storyFragment.context,
                storyFragment.user!!.pk,
                false
            )
        }
    }
}
