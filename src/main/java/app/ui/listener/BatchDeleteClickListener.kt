/*
 * Switches between starting and confirming a batch delete for HistoricalRecordFragment. Outside
 * selection mode it logs an event, empties selectedVideos and calls enterBatchMode. In selection
 * mode it shows a CustomDialog whose yes button runs a HistoricalRecordDeleteListener through
 * ConfirmDialogListener, or a toast when nothing is selected.
 */
package app.ui.listener

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import com.dralara.storysaverforinstagram.widget.CustomDialog
import app.analytics.EventLogger
import app.util.CancelDialogListener
import app.util.ConfirmDialogListener

class BatchDeleteClickListener(private val fragment: HistoricalRecordFragment):View.OnClickListener {
    override fun onClick(v: View?) {
        val adapter = fragment.adapter
        // A null adapter is treated like selection mode being off, so the tap enters batch mode.
        if (adapter != null && adapter.selectionMode) {
            if (fragment.selectedVideos.size > 0) {
                val context = fragment.context
                val delFile = fragment.resources.getString(R.string.str_del_choose)
                val deleteListener = HistoricalRecordDeleteListener(fragment)
                // Without a context no dialog is shown and nothing is deleted.
                if (context != null) {
                    val dialog = CustomDialog(context, R.layout.dialog_choose)
                    val titleView: TextView = dialog.findViewById(R.id.tvTitle)
                    titleView.text = delFile
                    dialog.findViewById<TextView>(R.id.tvNo)
                        .setOnClickListener(CancelDialogListener(dialog))
                    dialog.findViewById<TextView>(R.id.tvYes)
                        .setOnClickListener(ConfirmDialogListener(deleteListener, dialog))
                    dialog.show()
                }
            } else {
                Toast.makeText(
                    fragment.context,
                    R.string.str_del_file_no,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            EventLogger.getInstance(fragment.context)
                .logEvent("DOWNLOADED_CLICK_BATCH_DELET", "已下载批量删除")
            // Clearing first makes each new batch start with an empty selection.
            fragment.selectedVideos.clear()
            fragment.enterBatchMode()
        }
    }
}
