/*
 * Sizes a ViewPager to its tallest child and refuses all touch input, so swiping never changes the
 * page. onMeasure measures normally, then remeasures each child at its natural height, then
 * measures again with the tallest height fixed.
 */
package com.welnevan.android.auth.view.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that takes the height of its tallest child and ignores touch input.
 */
internal class PasscodeViewPager(context: Context, attrs: AttributeSet) :
    ViewPager(context, attrs) {
    /**
     * Returning false here and in onTouchEvent means touches are neither intercepted nor handled.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var maxHeight = 0
        val newWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.getMode(widthMeasureSpec))
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // A height spec of 0 is UNSPECIFIED with size 0, so each child reports its full
                // natural height.
                child.measure(newWidthSpec, 0)
                val h = child.measuredHeight
                if (h > maxHeight) maxHeight = h

            }
        }

        // Children of 120 and 300 give an exact 300. With no children, or only zero-height ones,
        // the incoming spec is kept.
        val newHeight = if (maxHeight != 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeight)
    }
}
