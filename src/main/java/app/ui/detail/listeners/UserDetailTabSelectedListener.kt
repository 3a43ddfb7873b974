/*
 * Keeps the user detail back icon in step with the batch mode of the tab the user switches to. On
 * each tab selection it lets the base class move the pager and logs a per-tab analytics event. It
 * then reads isBatchMode from the fragment at the same index in activity.fragments, which
 * UserDetailBatchClickListener sets.
 */
package app.ui.detail.listeners

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import app.analytics.EventLogger

/** 用户详情页 切换TAB时回调 */
class UserDetailTabSelectedListener(
    private val activity: UserDetailActivity,
    viewPager: ViewPager
) : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The super call moves the ViewPager to the tab's position; without it the selected tab
        // and the shown page would differ.
        super.onTabSelected(tab)
        // Positions beyond 2 only move the pager.
        when (tab.position) {
            0 -> {
                EventLogger.getInstance(activity).logEvent("DETAIL_CLICK_FEED", "详情页点击FEED")
                val feedFragment = activity.fragments[0] as UserFeedFragment
                activity.setBackIcon(feedFragment.isBatchMode)
            }
            1 -> {
                EventLogger.getInstance(activity).logEvent("DETAIL_CLICK_STORY", "详情页点击STORY")
                val storyFragment = activity.fragments[1] as UserStoryFragment
                activity.setBackIcon(storyFragment.isBatchMode)
            }
            2 -> {
                EventLogger.getInstance(activity).logEvent("DETAIL_CLICK_IGTV", "详情页点击IGTV")
                val tvFragment = activity.fragments[2] as UserIGTVFragment
                activity.setBackIcon(tvFragment.isBatchMode)
            }
        }
    }
}
