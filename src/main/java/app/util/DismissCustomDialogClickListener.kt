/*
 * Click listener that only dismisses the CustomDialog it was built with.
 */
package app.util

import android.view.View
import com.dralara.storysaverforinstagram.widget.CustomDialog

class DismissCustomDialogClickListener(private val dialog: CustomDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
