package app.util

import android.view.View
import com.dralara.storysaverforinstagram.widget.CustomDialog

/**
 * Calls onConfirm first, then dismisses the dialog.
 */
class ConfirmDialogListener(
    val callback: DialogUtils.ConfirmCallback,
    val dialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.onConfirm()
        dialog.dismiss()
    }
}
