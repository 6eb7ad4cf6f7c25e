package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * Row container whose last child (the content) can be dragged to the left to reveal an action
 * area on its right. The content snaps open at [setRightAnchorPosition] pixels from the right
 * edge, or closed; dragged past half of the row width it is swiped away and
 * [SwipeCallbacks.onSwipeDelete] is called.
 */
class SwipeRightRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SwipeCallbacks {
        fun onSwipeDelete()
        fun onSwipeChanged(changedView: View, swipeRightPosition: Int)
    }

    private var rightAnchorPosition = 0
    private var swipeCallbacks: SwipeCallbacks? = null
    private var swipeEnabled = true
    private var contentOffset = 0

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    val isOpen: Boolean
        get() = rightAnchorPosition > 0 && contentOffset == -rightAnchorPosition

    fun setRightAnchorPosition(position: Int) {
        rightAnchorPosition = position
    }

    fun setSwipeRightListener(callbacks: SwipeCallbacks?) {
        swipeCallbacks = callbacks
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        if (!enabled) {
            close(false)
        }
    }

    fun open(animate: Boolean) {
        moveContentTo(-rightAnchorPosition, animate)
    }

    fun close(animate: Boolean) {
        moveContentTo(0, animate)
    }

    private val content: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private fun moveContentTo(left: Int, animate: Boolean) {
        val view = content ?: return
        if (animate && isLaidOut) {
            if (dragHelper.smoothSlideViewTo(view, left, view.top)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        } else {
            dragHelper.abort()
            view.offsetLeftAndRight(left - view.left)
            contentOffset = left
            swipeCallbacks?.onSwipeChanged(view, left)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val view = content ?: return
        // A relayout puts the content back at its resting place; keep the dragged offset. The
        // callback is not called from here, since it changes layouts itself.
        view.offsetLeftAndRight(contentOffset)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev)
        }
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) {
            return super.onTouchEvent(event)
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            swipeEnabled && child == content

        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(-width, 0)

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = child.top

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            contentOffset = left
            swipeCallbacks?.onSwipeChanged(changedView, left)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val dragged = abs(releasedChild.left)
            val target = when {
                dragged > width / 2 -> -width
                dragged > rightAnchorPosition / 2 -> -rightAnchorPosition
                else -> 0
            }
            if (dragHelper.settleCapturedViewAt(target, releasedChild.top)) {
                ViewCompat.postInvalidateOnAnimation(this@SwipeRightRevealLayout)
            }
            if (target == -width) {
                swipeCallbacks?.onSwipeDelete()
            }
        }
    }
}
