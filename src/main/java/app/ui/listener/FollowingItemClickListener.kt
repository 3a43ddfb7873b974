/*
 * Opens UserDetailActivity for a tapped User row of the FollowingFragment list and then logs a
 * HOME_CLICK_ONE_FOLLOWING event.
 */
package app.ui.listener

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.FollowingFragment
import app.analytics.EventLogger
import app.model.media.ActivityNavigator

class FollowingItemClickListener(private val followingFragment: FollowingFragment):OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val user = adapter.getItemOrNull(position)
        // The is-check also rules out null, so out-of-range positions and non-User items do
        // nothing.
        if (user != null && user is User) {
            val bundle = Bundle()
            // These are the same keys and the same fixed position 0 as in
            // AccountItemClickListener, so UserDetailActivity receives the same extras from both
            // lists.
            bundle.putParcelable("key_user_detail", user)
            bundle.putInt("key_user_detail_position", 0)
            ActivityNavigator.startActivity(
                followingFragment.context,
                UserDetailActivity::class.java,
                bundle
            )
            EventLogger.getInstance(followingFragment.context)
                .logEvent("HOME_CLICK_ONE_FOLLOWING", "首页点击一个关注")
        }
    }
}
