/*
 * Same behaviour as LoadingTimeoutRunnable: when run, a still-showing dialog is dismissed and a
 * long loading-timeout toast is shown.
 */
package app.util

import android.app.Dialog
import android.content.Context
import android.widget.Toast
import com.dralara.storysaverforinstagram.R

class LoadingTimeoutTask(private val dialog: Dialog, private val context: Context?) : Runnable {

    override fun run() {
        if (dialog.isShowing) {
            dialog.dismiss()
            Toast.makeText(context?.applicationContext, R.string.str_loading_timeout, Toast.LENGTH_LONG).show()
        }
    }
}
