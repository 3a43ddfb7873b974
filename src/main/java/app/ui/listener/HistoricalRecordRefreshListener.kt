/*
 * On swipe-to-refresh it only calls HistoricalRecordPermissionHelper.requestStoragePermission with
 * the fragment, its context and true; no reload is started directly here.
 */
package app.ui.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

class HistoricalRecordRefreshListener(private val fragment: HistoricalRecordFragment):SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        HistoricalRecordPermissionHelper.requestStoragePermission(
            fragment,
            fragment.context,
            true
        )
    }
}
