package com.dralara.storysaverforinstagram.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import androidx.annotation.LayoutRes

/** A dialog with the given layout, set at once so callers can find its views before show(). */
class CustomDialog(context: Context, @LayoutRes layout: Int) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
