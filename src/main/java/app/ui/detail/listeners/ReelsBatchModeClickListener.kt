package app.ui.detail.listeners

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserStoryReelsDetailActivity

/** Switches the activity into batch mode so items can be selected. */
internal class ReelsBatchModeClickListener(
    private val activity: UserStoryReelsDetailActivity,
) : View.OnClickListener {
    /**
     * Only turns batch mode on; items are then picked one at a time by tapping them.
     */
    override fun onClick(v: View) {
        activity.setBatchMode(true)
    }
}
