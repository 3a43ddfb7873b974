package app.util

import android.app.Dialog
import android.view.View

/**
 * Dismisses the dialog on any click; the view argument may be null.
 */
class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
