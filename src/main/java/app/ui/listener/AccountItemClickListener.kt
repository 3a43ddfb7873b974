/*
 * Handles a row tap in a BaseQuickAdapter list owned by an AccountFragment: when LogConfig.debug
 * is on it appends a trace of the item, and when the item is a SearchUser it opens
 * UserDetailActivity with that user in a Bundle and then logs a SEARCH_CLICK_ONE_ACCOUNT event.
 */
package app.ui.listener

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dralara.storysaverforinstagram.mvvm.model.bean.SearchUser
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.AccountFragment
import app.analytics.EventLogger
import app.util.LogConfig
import app.model.media.ActivityNavigator
import app.log.LogUtils

class AccountItemClickListener(private val accountFragment:AccountFragment):OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItemOrNull returns null for a position outside the list, so a stale position does
        // nothing.
        val item = adapter.getItemOrNull(position)
        if (item != null) {
            val logTag = accountFragment.logTag
            val message = item.toString()
            // Builds a debug trace message; the result is discarded.
            if (LogConfig.debug && message != null) {
                LogUtils.append("Thread.currentThread()", LogUtils.concat(message, " | "))
                logTag?.length
            }
            // Only SearchUser items navigate; other types stop after the debug step.
            if (item is SearchUser) {
                val user = item.user
                val bundle = Bundle()
                bundle.putParcelable("key_user_detail",user)
                // The position is always 0 here, not the tapped row's position.
                bundle.putInt("key_user_detail_position",0)
                ActivityNavigator.startActivity(
                    accountFragment.context,
                    UserDetailActivity::class.java,
                    bundle
                )
                EventLogger.getInstance(accountFragment.context)
                    .logEvent("SEARCH_CLICK_ONE_ACCOUNT", "搜索点击1个账户")
            }
        }
    }
}
