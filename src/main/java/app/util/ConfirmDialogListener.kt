/*
 * Click handler for a dialog's confirm button: it reports completion through the given callback
 * and closes the dialog.
 */
package app.util

import android.view.View
import com.dralara.storysaverforinstagram.widget.CustomDialog

/**
 * Calls onComplete first, then dismisses the dialog.
 */
class ConfirmDialogListener(
    val callback: DialogHelper.Callback,
    val dialog: CustomDialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.onComplete()
        dialog.dismiss()
    }
}
