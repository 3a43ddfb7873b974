package app.model.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import java.io.File

/** Starts the app's screens and hands files to other apps. */
object ActivityNavigator {

    fun startActivity(context: Context?, target: Class<*>, extras: Bundle?) {
        context ?: return
        val intent = Intent(context, target)
        if (extras != null) intent.putExtras(extras)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Offers the file to the apps that take this type, through the system chooser. */
    fun shareFile(activity: Activity?, file: File, mimeType: String, title: String) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
