/*
 * Ends the search screen on each click; no other state is touched first.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.SearchActivity

/** Close button — finishes the activity entirely. */
internal class SearchCloseClickListener(
    private val activity: SearchActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
