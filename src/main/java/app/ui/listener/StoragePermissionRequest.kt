/*
 * Holds a pending permission request for HistoricalRecordPermissionHelper. The fragment is kept
 * through a WeakReference, so the singleton's pendingRequest does not keep it reachable. Both
 * callbacks do nothing once the fragment is gone.
 */
package app.ui.listener

import android.content.Context
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

class StoragePermissionRequest(
    fragment: HistoricalRecordFragment,
    val context: Context?,
    val showRationale: Boolean
) : PermissionRequest {
    val target: WeakReference<HistoricalRecordFragment> = WeakReference(fragment)

    override fun proceed() {
        target.get()?.requestPermissions(HistoricalRecordPermissionHelper.STORAGE_PERMISSIONS, 0)
    }

    override fun cancel() {
        target.get()?.stopRefreshing()
    }
}
