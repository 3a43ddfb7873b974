/*
 * Forwards a dialog cancel to the wrapped click listener with a null view; a null listener ignores
 * it.
 */
package app.util

import android.content.DialogInterface
import android.view.View

class DialogCancelListener(private val listener: View.OnClickListener?) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        listener?.onClick(null)
    }

}
