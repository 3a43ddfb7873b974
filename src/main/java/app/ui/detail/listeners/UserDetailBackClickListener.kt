/*
 * Closes the user detail screen on a back click, but only when the activity's canGoBack check
 * allows it.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity

/** 用户详情页点击返回按钮 */
class UserDetailBackClickListener(private val activity: UserDetailActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.canGoBack()) {
            activity.finish()
        }
    }
}
