/*
 * Extends the stock tab listener that switches the ViewPager page, adding an analytics event for
 * the first two tabs.
 */
package app.ui.listener

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HomeFragment
import app.analytics.EventLogger

class HomeTabSelectedListener(val fragment: HomeFragment, pager: ViewPager) :
    TabLayout.ViewPagerOnTabSelectedListener(pager) {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Calling super keeps the pager in step with the tab; tabs past index 1 log nothing.
        super.onTabSelected(tab)
        val position = tab.position
        when (position) {
            0 -> EventLogger.getInstance(fragment.context).logEvent("HOME_CLICK_FOLLOWING", "首页点击关注")
            1 -> EventLogger.getInstance(fragment.context).logEvent("HOME_CLICK_STORY", "首页点击story")
        }
    }
}
