/*
 * Handles taps on the home header arrow by logging an analytics event and opening the account
 * popup, which is anchored to the avatar image rather than to the tapped view.
 */
package app.ui.listener

import android.view.View
import android.widget.ImageView
import com.dralara.storysaverforinstagram.R
import app.analytics.EventLogger
import app.util.AccountPopupUtils

class HomeAvatarClickListener(val observer: HomeUserObserver<Any>) :
    View.OnClickListener {
    override fun onClick(view: View) {
        EventLogger.getInstance(observer.fragment.context)
            .logEvent("HOME_CLICK_ACCOUNT", "首页点击账户按钮")
        val ivHomeAvatar = observer.fragment.findCachedViewById(R.id.ivHomeAvatar) as ImageView
        AccountPopupUtils.showAccountPopup(observer.fragment.activity, ivHomeAvatar)
    }
}
