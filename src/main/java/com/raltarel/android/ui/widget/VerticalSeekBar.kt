/*
 * SeekBar shown vertically: width and height are swapped in measuring and size callbacks, the
 * canvas is rotated before normal drawing, and progress is computed from the touch's vertical
 * position.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

class VerticalSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SeekBar(context, attrs, defStyleAttr) {

    var viewCache = mutableMapOf<Int, View>()

    override fun onDraw(c: Canvas?) {
        c?.run {
            rotate(90f)
            // Rotating 90 degrees and shifting by the width makes the horizontal drawing run from
            // top to bottom.
            translate(0f, -this.width.toFloat())
        }
        super.onDraw(c)
    }

    override
    @Synchronized
    fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures as a horizontal bar, using the height constraint as its width, then swaps the
        // result.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar ignores touches and lets them pass on.
        if (!isEnabled) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> run {
                // Progress grows downward from the top: with max 100 and height 400, a touch at y
                // 100 gives 25.
                progress = (max * event.y / height).toInt()
                onSizeChanged(width, height, 0, 0)
            }
        }
        return true
    }
}
