/*
 * Draws solid-color horizontal dividers between RecyclerView items. getItemOffsets opens a gap of
 * dividerHeight pixels above every item except the one at adapter position 0, and onDraw paints
 * that same gap with the anti-aliased paint set up in init.
 */
package com.dralara.storysaverforinstagram.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ColorDividerItemDecoration(private var dividerHeight: Int, color: Int) : RecyclerView.ItemDecoration() {

    private var dividerPaint: Paint? = null

    init {
        dividerPaint = Paint()
        dividerPaint?.isAntiAlias = true
        dividerPaint?.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // No divider above the first item
        if (itemPosition != 0) {
            // Only the top edge is offset; left, right and bottom stay 0, so the gap sits above
            // the item.
            outRect.set(0, dividerHeight, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        dividerPaint?.run {
            for (i in 0 until childCount) {
                val childView = parent.getChildAt(i)
                if (parent.getChildAdapterPosition(childView) != 0) {
                    // Fills exactly the gap made in getItemOffsets: for dividerHeight 2 and a
                    // child whose top is 100, the rectangle spans y 98 to 100, and x from the
                    // parent's left padding to its width minus its right padding.
                    c.drawRect(parent.paddingLeft.toFloat(), (childView.top - dividerHeight).toFloat(), (parent.width - parent.paddingRight).toFloat(), childView.top.toFloat(), this)
                }
            }
        }
    }
}
