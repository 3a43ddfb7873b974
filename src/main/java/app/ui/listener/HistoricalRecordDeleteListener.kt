package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import app.util.DialogHelper.Callback

class HistoricalRecordDeleteListener(private val fragment: HistoricalRecordFragment):Callback {
    /**
     * Runs when deletion is confirmed. Deletes the selected files; the 10001 it posts reloads the records.
     */
    override fun onComplete() {
        fragment.getViewModelOf().deleteSelectedFiles(fragment.context,fragment.selectedVideos)
    }
}
