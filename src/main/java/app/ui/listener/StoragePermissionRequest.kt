package app.ui.listener

import android.content.Context
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment
import java.lang.ref.WeakReference
import o.a.a

class StoragePermissionRequest(
    fragment: HistoricalRecordFragment,
    val context: Context,
    val showRationale: Boolean
) : a {
    /**
     * A weak reference, so a pending request does not keep a finished fragment alive.
     */
    val target: WeakReference<HistoricalRecordFragment> = WeakReference(fragment)
}
