/*
 * Checks the storage write permission for the history fragment and either reloads the records at
 * once or asks the system, parking a StoragePermissionRequest in pendingRequest until the result
 * arrives. The result handler acts only on request code 0. On a grant it reloads through the
 * parked request's weakly held fragment, and on a denial it stops refreshing. In both cases it
 * then clears pendingRequest.
 */
package app.ui.listener

import android.Manifest
import android.content.Context
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

object HistoricalRecordPermissionHelper {
    val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    var pendingRequest: PermissionRequest? = null

    fun requestStoragePermission(fragment: HistoricalRecordFragment, context: Context?, showRationale: Boolean) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), *STORAGE_PERMISSIONS)) {
            fragment.reloadRecords(context)
        } else {
            pendingRequest = StoragePermissionRequest(fragment, context, showRationale)
            fragment.requestPermissions(STORAGE_PERMISSIONS, 0)
        }
    }

    fun onStoragePermissionResult(fragment: HistoricalRecordFragment, requestCode: Int, grantResults: IntArray) {
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // A null pendingRequest skips the reload even when the permission was granted.
                pendingRequest?.let { request ->
                    val storageRequest = request as StoragePermissionRequest
                    storageRequest.target.get()?.reloadRecords(storageRequest.context)
                }
            } else {
                fragment.stopRefreshing()
            }
            pendingRequest = null
        }
    }
}
