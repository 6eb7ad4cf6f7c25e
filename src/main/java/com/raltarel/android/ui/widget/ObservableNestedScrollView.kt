/*
 * A NestedScrollView that reports the vertical distance of scroll gestures to an optional
 * listener. Each event passed to onInterceptTouchEvent first goes to a GestureDetector, which
 * sends distanceY to the listener; the detector's result is ignored, so interception works as in
 * the parent.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class ObservableNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // The distance is truncated toward zero, so a move under one pixel reports 0;
            // returning false leaves the event unconsumed.
            scrollListener?.onScrolled(distanceY.toInt())
            return false
        }
    })

    private var scrollListener: ScrollListener? = null

    fun setScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    interface ScrollListener {
        fun onScrolled(distance: Int)
    }
}
