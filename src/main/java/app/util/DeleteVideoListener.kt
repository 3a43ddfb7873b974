/*
 * Handles a click that confirms deleting a downloaded video. The dialog closes first, and the file
 * is removed only when its download is not running. The database row, media scanner, download
 * record and event bus are then updated to match. Either outcome posts the same event and shows a
 * success or failure toast.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.liulishuo.okdownload.StatusUtil
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.db.DBManage
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import org.greenrobot.eventbus.EventBus
import java.io.File
import app.event.MessageEvent as Event
import app.util.DownloadRecordManager as DownloadHelper

class DeleteVideoListener(
    val dialog: CustomDialog,
    val videoData: VideoFileData,
    val context: Context?
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val videoFile = File(videoData.path)
        // The download is looked up by its URL in the file's folder; a null status counts as
        // failure.
        val downloadStatus =
            StatusUtil.getStatus(videoData.downloadUrl, videoFile.parent, null)
        // Short-circuit order keeps a running download's file on disk, since deleteFile is reached
        // only after the status check passes.
        if (downloadStatus != null && downloadStatus != StatusUtil.Status.RUNNING
            && FileUtils.deleteFile(videoData.path)
        ) {
            DBManage.writeDb(
                "delete from file_info where file_path = ?",
                arrayOf(videoData.path)
            )
            context?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + videoData.path)
                )
            )
            DownloadHelper.removeTask(videoData.downloadUrl)
            EventBus.getDefault().post(Event(10001, null))
            Toast.makeText(context, R.string.str_del_success, Toast.LENGTH_SHORT).show()
        } else {
            EventBus.getDefault().post(Event(10001, null))
            Toast.makeText(context, R.string.str_del_fail, Toast.LENGTH_SHORT).show()
        }
    }
}
