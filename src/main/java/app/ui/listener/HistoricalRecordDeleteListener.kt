package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import app.util.DialogHelper.Callback

class HistoricalRecordDeleteListener(private val fragment: HistoricalRecordFragment):Callback {
    /**
     * Runs when deletion is confirmed. Reloads the records with the current selection passed in.
     */
    override fun onComplete() {
        fragment.getViewModelOf().reloadRecords(fragment.context,fragment.selectedVideos)
    }
}
