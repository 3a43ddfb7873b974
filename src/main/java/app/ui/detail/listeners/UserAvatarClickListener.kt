/*
 * On a tap of the user detail header, logs an analytics event and asks the view model for the info
 * of the user given at construction, by pk.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.model.bean.User
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import app.analytics.EventLogger

/** 用户详情页点击头部用户信息 */
class UserAvatarClickListener(private val activity: UserDetailActivity, private val user: User) :
    View.OnClickListener {

    override fun onClick(v: View) {
        EventLogger.getInstance(activity)
            .logEvent("DETAIL_CLICK_TOP_IMAGE", "详情页点击顶部用户图")
        activity.viewModel.getUserInfo(activity, user.pk)
    }
}
