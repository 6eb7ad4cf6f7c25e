/*
 * Draws a divider drawable over a RecyclerView that uses a LinearLayoutManager, after its items
 * are drawn. In vertical lists each divider spans the padded width and starts at an item's top
 * edge. In horizontal lists it spans the padded height and is centered on an item's left edge.
 * Constructor flags pick the attached child that dividers start from, whether the last child is
 * left out, and whether an extra divider follows the last child.
 */
package app.decoration

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.ceil
import kotlin.math.floor

/**
 * Item decoration that draws dividers between the items of a list using a [LinearLayoutManager].
 */
class DividerDecoration(
    private val divider: Drawable?,
    private var skipFirst: Boolean = false,
    private var hideLastTwo: Boolean = false,
    private val showLast: Boolean = false,
    private val skipHeaders: Boolean = false,
) : RecyclerView.ItemDecoration() {

    /**
     * Throws for any other layout manager, so drawing fails at once instead of guessing an
     * orientation.
     */
    private fun getOrientation(parent: RecyclerView): Int {
        if (parent.layoutManager !is LinearLayoutManager) {
            throw IllegalStateException(
                "DividerItemDecoration can only be used with a LinearLayoutManager."
            )
        } else {
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            return (if(layoutManager != null) {layoutManager.getOrientation() } else {0})
        }
    }

    /**
     * Rejects the one flag pair that would both drop and add the trailing divider.
     */
    init {
        if (hideLastTwo && showLast) {
            throw IllegalArgumentException("Conflicting arguments. You cannot set both hideLastTwoDividers and showLastDivider to true.")
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a drawable, nothing is drawn here.
        if (divider == null) {
            super.onDrawOver(canvas, parent, state)
            return
        }
        val orientation: Int = getOrientation(parent)
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0

        val dividerSize: Int
        // Only the cross-axis bounds are fixed here, and the loop sets the other two for each
        // child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            dividerSize = divider.intrinsicHeight
            left = parent.paddingStart
            right = parent.width - parent.paddingEnd
        } else {
            dividerSize = divider.intrinsicWidth
            top = parent.paddingTop
            bottom = parent.height - parent.paddingBottom
        }

        var childCount = parent.childCount

        // Leaving out the last attached child removes the divider above it. With a single child
        // nothing is removed.
        if (hideLastTwo && childCount > 1) {
            childCount -= 1
        }
        // Start from the second item by default, from the first one with skipFirst and from the fourth one with skipHeaders.
        val startFrom = when {
            // These are indices into the currently attached child views, not adapter positions,
            // and skipHeaders wins over skipFirst.
            skipHeaders -> 3
            skipFirst -> 0
            else -> 1
        }
        for (i in startFrom until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts at the margin-adjusted top and extends down over the child.
                // For example, top 200, margin 8 and size 2 give bounds 192 to 194.
                top = child.top - params.topMargin
                bottom = top + dividerSize
            } else { //horizontal, centered on the item's left edge
                val edge = child.left - params.leftMargin
                val halfSize = (dividerSize / 2.0f).toDouble()
                // For example, dividerSize 3 at edge 100 gives halfSize 1.5, left 99 and right
                // 102.
                left = edge - floor(halfSize).toInt()
                right = ceil(halfSize).toInt() + edge
            }
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }

        // The init check keeps hideLastTwo false here, so childCount is the full count and the
        // divider goes just below the last attached child.
        if (showLast && childCount > 0) {
            //got to the last item, plus one to draw the divider after it.
            val child = parent.getChildAt(childCount - 1)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.bottom + params.bottomMargin
                bottom = top + dividerSize
            } else { // horizontal, centered on the item's right edge
                val edge = child.right + params.rightMargin
                val halfSize = (dividerSize / 2.0f).toDouble()
                left = edge - floor(halfSize).toInt()
                right = edge + ceil(halfSize).toInt()
            }
            divider.setBounds(left, top, right, bottom)
            divider.draw(canvas)
        }
    }

}
