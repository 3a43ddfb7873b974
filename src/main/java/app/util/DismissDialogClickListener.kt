package app.util

import android.app.Activity
import android.app.Dialog
import android.view.View

class DismissDialogClickListener(val activity: Activity?, val dialog: Dialog?) : View.OnClickListener {

    /**
     * Dismisses only for a live activity and a showing dialog, so repeat clicks do nothing.
     */
    override fun onClick(v: View?) {
        if (activity != null && !activity.isFinishing
            && dialog != null
            && dialog.isShowing
        ) {
            dialog.dismiss()
        }
    }
}
