package app.util

import android.app.Activity
import android.app.Dialog
import android.view.View

class DismissDialogClickListener(val activity: Activity?, val dialog: Dialog?) : View.OnClickListener {

    /**
     * Dismisses the dialog on any click; the view argument may be null.
     */
    constructor(dialog: Dialog) : this(null, dialog)

    /**
     * Dismisses only for a live activity and a showing dialog, so repeat clicks do nothing.
     * Without an activity, any click dismisses the dialog.
     */
    override fun onClick(v: View?) {
        if (activity == null) {
            dialog?.dismiss()
        } else if (!activity.isFinishing
            && dialog != null
            && dialog.isShowing
        ) {
            dialog.dismiss()
        }
    }
}
