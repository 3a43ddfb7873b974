/*
 * Turns on batch mode in whichever user detail tab is showing and switches the activity's back
 * icon to match. It logs an analytics event and reads the current pager page. It then maps that
 * page by index to the fragment at the same index of activity.fragments, so the page order and the
 * fragment list order must agree.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserFeedFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserStoryFragment
import com.dralara.storysaverforinstagram.widget.CustomViewPager
import app.analytics.EventLogger
import com.dralara.storysaverforinstagram.R

/** 用户详情页点击批量下载按钮 */
class UserDetailBatchClickListener(private val activity: UserDetailActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        EventLogger.getInstance(activity)
            .logEvent("DETAIL_CLICK_BATCH_DOWNLOADER", "详情页点击批量下载")
        val viewPager = activity.findViewById<CustomViewPager>(R.id.viewPagerUserDetailActivity)
        // Pages other than 0, 1 and 2 change nothing. Each cast assumes the fragment type stored
        // at that index, and a different type there would throw.
        when (viewPager.currentItem) {
            0 -> {
                val feedFragment = activity.fragments[0] as UserFeedFragment
                feedFragment.isBatchMode = true
                activity.setBackIcon(true)
            }
            1 -> {
                val storyFragment = activity.fragments[1] as UserStoryFragment
                storyFragment.isBatchMode = true
                activity.setBackIcon(true)
            }
            2 -> {
                val tvFragment = activity.fragments[2] as UserIGTVFragment
                tvFragment.isBatchMode = true
                activity.setBackIcon(true)
            }
        }
    }
}
