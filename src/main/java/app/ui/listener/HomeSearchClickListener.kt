/*
 * Logs a home-search analytics event and opens SearchActivity with no extras, using the context of
 * the home fragment held by the observer that attached this listener.
 */
package app.ui.listener

import android.view.View
import app.analytics.EventLogger
import app.model.media.ActivityNavigator
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SearchActivity

class HomeSearchClickListener(val observer: HomeUserObserver<Any>) : View.OnClickListener {
    override fun onClick(v: View) {
        EventLogger.getInstance(observer.fragment.context).logEvent("HOME_CLICK_SEARCH", "首页点击搜索")
        ActivityNavigator.startActivity(observer.fragment.context, SearchActivity::class.java, null)
    }
}
