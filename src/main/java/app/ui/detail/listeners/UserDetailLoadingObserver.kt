/*
 * Reacts to error values posted to an observed LiveData. A ServerException shows the loading
 * dialog, which is created once and stored on the activity for reuse. A NetworkException dismisses
 * the dialog. Any other value, null included, is ignored.
 */
package app.ui.detail.listeners

import android.app.Dialog
import androidx.lifecycle.Observer
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.mvvm.ui.activity.UserDetailActivity
import app.error.AppException

/** 用户详情页状态监听：显示或关闭加载对话框 */
class UserDetailLoadingObserver<T>(private val activity: UserDetailActivity) : Observer<T> {
    override fun onChanged(t: T?) {
        if (t is AppException.ServerException) {
            var loadingDialog = activity.dialog
            if (loadingDialog == null) {
                loadingDialog = Dialog(activity, R.style.loading_dialog_style)
                loadingDialog.setContentView(R.layout.dialog_loading)
                loadingDialog.setCancelable(true)
                loadingDialog.show()
            } else {
                loadingDialog.show()
            }
            // Stored back so that later values show or dismiss this same dialog rather than a new
            // one.
            activity.dialog = loadingDialog
        } else if (t is AppException.NetworkException) {
            val loadingDialog = activity.dialog
            loadingDialog?.dismiss()
        }
    }
}
