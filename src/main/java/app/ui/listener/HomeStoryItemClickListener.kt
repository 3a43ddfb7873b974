/*
 * Opens the detail screen for a tapped story user. The item is read from the adapter and logged
 * when logging is enabled. If it is a User, it is passed as a Parcelable to UserDetailActivity and
 * an analytics event is recorded.
 */
package app.ui.listener

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HomeStoryFragment
import app.analytics.EventLogger
import app.model.media.ActivityNavigator
import app.util.LogConfig
import app.log.LogUtils

class HomeStoryItemClickListener(val fragment: HomeStoryFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An out-of-range position yields null and ends the handler.
        val item = adapter.getItemOrNull(position) ?: return
        val logTag = fragment.logTag
        val message = item.toString()
        if (LogConfig.isEnable) {
            LogUtils.log("Thread.currentThread()", LogUtils.buildMessage(message, " | "))
            logTag?.length
        }
        // Items of any other type are logged but open nothing.
        if (item is User) {
            val bundle = Bundle()
            bundle.putParcelable("key_user_detail", item)
            // The position extra is the constant 1, not the tapped position.
            bundle.putInt("key_user_detail_position", 1)
            ActivityNavigator.startActivity(fragment.context, UserDetailActivity::class.java, bundle)
            EventLogger.getInstance(fragment.context).logEvent("HOME_CLICK_ONE_STORY", "首页点击一个story")
        }
    }
}
