/*
 * Renames a downloaded file to the name typed in the dialog, keeping the extension held in
 * nameParts[1], then updates its file_info row. Only when both the rename and the database update
 * succeed does it post an event, ask the media scanner to rescan the new path and show the success
 * toast; any failure shows the fail toast.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.db.DBManage
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.log.LogUtils
import java.io.File
import org.greenrobot.eventbus.EventBus

class RenameFileClickListener(
        private val dialog: CustomDialog,
        private val data: VideoFileData,
        private val nameParts: Array<String>,
        private val file: File,
        private val context: Context?
) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismiss()
        val sourcePath = data.path
        // nameParts needs at least two entries. Example: parent /x, typed "trip", nameParts[1]
        // "mp4" gives /x/trip.mp4; an empty nameParts[1] gives /x/trip.
        val newName: CharSequence = if (TextUtils.isEmpty(nameParts[1])) {
            TextUtils.concat(file.parent, File.separator, dialog.findViewById<EditText>(R.id.etContent).text.toString())
        } else {
            TextUtils.concat(file.parent, File.separator, dialog.findViewById<EditText>(R.id.etContent).text.toString(), ".", nameParts[1])
        }
        if (FileUtils.renameFile(sourcePath, newName.toString())) {
            // Rows are matched by the old path, so the stored row follows the renamed file.
            val updateDbSuccess = DBManage.writeDb("update file_info set file_path=? where file_path=?", arrayOf(newName.toString(), sourcePath))
            if (updateDbSuccess) {
                LogUtils.postEvent(10001, null, EventBus.getDefault())
                context?.apply {
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newName)))
                }
                Toast.makeText(context, R.string.str_rename_success, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, R.string.str_rename_fail, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, R.string.str_rename_fail, Toast.LENGTH_SHORT).show()
        }
    }
}
