/*
 * Each tab selection runs in a fixed order: the base class switches the pager, the view model is
 * asked for a home interstitial, and then the tab's position picks a log event and recolor. Only
 * positions 0, 1 and 2 are handled, so any other tab gets only the first two steps.
 */
package app.ui.detail.listeners

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.mvvm.ui.activity.MainActivity
import app.analytics.EventLogger

/**
 * Main screen tab selection: lets the pager switch pages, then logs the clicked tab and
 * updates the activity's tab state.
 */
internal class MainTabSelectListener(
    private val activity: MainActivity,
    pager: ViewPager,
) : TabLayout.ViewPagerOnTabSelectedListener(pager) {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The base call comes first so the pager page matches the tab before the interstitial or
        // logging runs.
        super.onTabSelected(tab)
        activity.viewModel.showHomeInterstitial(activity)
        when (tab.position) {
            0 -> {
                EventLogger.getInstance(activity).logEvent("HOME_CLICK_HOME", "首页点击首页")
                activity.updateTabColors(0)
            }
            1 -> {
                EventLogger.getInstance(activity).logEvent("HOME_CLICK_DOWNLOADED", "首页点击已下载")
                activity.updateTabColors(1)
            }
            2 -> {
                EventLogger.getInstance(activity).logEvent("HOME_CLICK_SETTINGS", "首页点击设置")
                activity.updateTabColors(2)
            }
        }
    }
}
