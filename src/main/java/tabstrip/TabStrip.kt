package tabstrip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.LinearLayout

/**
 * The row of tabs inside SlidingTabLayout: draws the selected-tab indicator under the tab at the
 * pager's position, sliding it toward the next tab by the swipe's offset.
 */
class TabStrip(context: Context) : LinearLayout(context) {
    private val indicatorPaint = Paint()
    private val indicatorHeight = (3 * resources.displayMetrics.density).toInt()
    private var position = 0
    private var offset = 0f
    private var distributeEvenly = false

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    /** Tabs share the width equally (added tabs get weight 1). */
    fun distributeEvenly() {
        distributeEvenly = true
    }

    fun setSelectedIndicatorColors(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    fun setIndicatorPosition(position: Int, offset: Float) {
        this.position = position
        this.offset = offset
        invalidate()
    }

    override fun addView(child: android.view.View) {
        if (distributeEvenly) super.addView(child, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) else super.addView(child)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = getChildAt(position) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = getChildAt(position + 1)
        if (offset > 0f && next != null) {
            left += (next.left - tab.left) * offset
            right += (next.right - tab.right) * offset
        }
        canvas.drawRect(left, (height - indicatorHeight).toFloat(), right, height.toFloat(), indicatorPaint)
    }
}
