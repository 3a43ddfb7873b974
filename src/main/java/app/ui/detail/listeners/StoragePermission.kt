package app.ui.detail.listeners

import android.Manifest
import androidx.core.app.ActivityCompat
import com.dralara.storysaverforinstagram.mvvm.ui.activity.MainActivity
import permissions.dispatcher.PermissionUtils

/** Storage permission needed before the database is initialized. */
internal val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Permission gate for [MainActivity]: initializes the database right away when the storage
 * permission is held, otherwise requests it.
 */
internal fun MainActivity.initDbWithPermissionCheck() {
    // With the permission already held, the database is initialized at once and no request is
    // made.
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        initDb()
    } else {
        // Request code 1 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, storagePermissions, 1)
    }
}

internal fun MainActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray,
) {
    // Every requested permission must be granted; otherwise the database is not initialized.
    if (requestCode == 1 && PermissionUtils.verifyPermissions(*grantResults)) {
        initDb()
    }
}
