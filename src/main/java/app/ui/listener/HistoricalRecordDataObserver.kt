/*
 * On every emitted list it replaces the contents of the fragment's videoFiles in place, keeping
 * the same list object, and then calls exitBatchMode.
 */
package app.ui.listener

import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.obsavel.ijkplayer_ui.bean.VideoFileData

class HistoricalRecordDataObserver(private val fragment: HistoricalRecordFragment):Observer<List<VideoFileData>> {
    override fun onChanged(files: List<VideoFileData>) {
        fragment.videoFiles.clear()
        fragment.videoFiles.addAll(files)
        fragment.exitBatchMode()
    }
}
