/*
 * Back press on the tag detail screen. If the adapter exists and is in select mode, it only leaves
 * batch mode; if there is no adapter or it is outside select mode, the activity finishes.
 */
package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.TagDetailActivity

/** Back button — leave batch mode if active, otherwise finish. */
internal class TagDetailBackClickListener(
    private val activity: TagDetailActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val adapter = activity.adapter
        if (adapter != null && adapter.isSelectMode) {
            activity.setBatchMode(false)
        } else {
            activity.finish()
        }
    }
}
