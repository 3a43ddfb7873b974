/*
 * On pull-to-refresh, asks the fragment's view model, if there is one, to fetch the home story
 * info again with the fragment's context.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HomeStoryFragment

class HomeStoryRefreshListener(val fragment: HomeStoryFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModelOf()?.getHomeStoryInfo(fragment.context)
    }
}
