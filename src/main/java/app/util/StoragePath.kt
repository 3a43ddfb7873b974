/*
 * Computed once: the StorySaver folder under DCIM in external storage.
 */
package app.util

import android.os.Environment
import java.io.File

object StoragePath {

    val path: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM" + File.separator + "StorySaver"
}
