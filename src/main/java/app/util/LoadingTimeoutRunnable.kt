/*
 * Closes the dialog and shows a long timeout toast, but only if the dialog is still showing when
 * run; otherwise it does nothing.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.widget.Toast
import com.dralara.storysaverforinstagram.R

class LoadingTimeoutRunnable(
    private val dialog: Dialog,
    private val context: Context?
) : Runnable {

    override fun run() {
        if (dialog.isShowing) {
            dialog.dismiss()
            Toast.makeText(
                context?.applicationContext,
                R.string.str_loading_timeout,
                Toast.LENGTH_LONG
            )
                .show()
        }
    }
}
