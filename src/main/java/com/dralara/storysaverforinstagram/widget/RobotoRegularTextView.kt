/*
 * Gives a text view the regular sans-serif face in init, whether it is made in code or inflated
 * from XML.
 */
package com.dralara.storysaverforinstagram.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view in Roboto Regular. */
class RobotoRegularTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    init {
        // Runs after the AppCompatTextView constructor, so it replaces any typeface set through
        // XML attributes.
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    }
}
