/*
 * A ViewPager whose swiping can be switched off at runtime through setCanScroll. While it is off,
 * both touch hooks return false, so the pager neither takes gestures from its children nor pages
 * on drags.
 */
package com.dralara.storysaverforinstagram.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Starts true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private var isCanScroll = true

    fun setCanScroll(canScroll: Boolean) {
        isCanScroll = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isCanScroll) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (isCanScroll) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
