package app.ui.listener

import android.view.View
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.UserIGTVFragment
import app.log.LogUtils
import org.greenrobot.eventbus.EventBus

class IgtvBatchDownloadListener(private val fragment: UserIGTVFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedShortcodes = fragment.selectedShortcodes
        // A null or empty selection makes the button do nothing, including leaving batch mode and
        // the report.
        if (selectedShortcodes != null && selectedShortcodes.isNotEmpty()) {
            for (item in fragment.selectedShortcodes!!) {
                // Makes one request per shortcode, each with true.
                fragment.viewModel.getMediaInfo(item, true)
            }
            // Leaves batch mode; event 10017 then sets the back icon to match.
            fragment.isBatchMode = false
            LogUtils.report(10017, null, EventBus.getDefault())
        }
    }
}
