package app.ui.detail.listeners

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SearchActivity

/** Forwards tab-selection events to the default pager listener; no tab needs extra handling. */
internal class SearchTabSelectListener(
    activity: SearchActivity,
    pager: ViewPager,
) : TabLayout.ViewPagerOnTabSelectedListener(pager) {
    /**
     * Page switching comes from the superclass call; neither tab branch does anything further.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        super.onTabSelected(tab)
        when (tab.position) {
            0 -> Unit
            1 -> Unit
        }
    }
}
