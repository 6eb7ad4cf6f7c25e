/*
 * Wraps plain child views into horizontal rows stacked vertically, filling from the bottom row
 * upward so that overflow moves into rows above. Each measure pass pulls out every child that is
 * not a LinearLayout, treats the LinearLayout children as existing rows, and hands the loose views
 * to wrapRows. fillRows appends them to the rows from last to first, removeOverflowChildren trims
 * each row from its start until it fits the width, and wrapRows inserts a new top row for whatever
 * is left.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

class ReverseFlexBoxLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rows = arrayListOf<LinearLayout>()
        val children = arrayListOf<View>()
        // Views added since the last pass are detached here so they can be re-added into a row,
        // while rows built earlier stay in place.
        for (child in this.children.toList()) {
            if (child is LinearLayout) {
                rows.add(child)
            } else {
                removeView(child)
                children.add(child)
            }
        }
        var availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        availableWidth -= (layoutParams as? MarginLayoutParams)?.rightMargin ?: 0
        availableWidth -= (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
        // With no width, the children are placed without a width limit.
        if (children.isNotEmpty()) {
            wrapRows(rows, children, if (availableWidth > 0) availableWidth else Int.MAX_VALUE)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Add children recursively.
    private fun wrapRows(rows: List<LinearLayout>, children: List<View>, maxWidth: Int) {
        val remainingChildren = fillRows(rows, children, maxWidth)
        if (remainingChildren.isNotEmpty()) {
            val row = LinearLayout(context)
            row.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            row.orientation = HORIZONTAL
            // New rows go in at index 0, so each extra row sits above the rows already filled.
            super.addView(row, 0)
            wrapRows(listOf(row), remainingChildren, maxWidth)
        }
    }

    // Add all children until the maximum width limit is reached.
    private fun fillRows(rows: List<LinearLayout>, children: List<View>, maxWidth: Int): List<View> {
        var remainingChildren = children
        // Rows are visited bottom-up: each receives everything still unplaced, then hands its
        // overflow on to the row above.
        rows.reversed().forEach { row ->
            remainingChildren.forEach { view ->
                row.addView(view)
            }
            remainingChildren = removeOverflowChildren(row, maxWidth)
        }
        return remainingChildren
    }

    // Removes children from the start of the row until it fits within the maximum width.
    // A single child always stays, so a child wider than the limit cannot recurse forever.
    private fun removeOverflowChildren(linearLayout: LinearLayout, maxWidth: Int): List<View> {
        val removedChildren = arrayListOf<View>()
        var childrenWidth = 0
        // A measure spec of 0 is UNSPECIFIED, so the row reports the natural width of all its
        // children. Example with a 300 px limit and children 100, 150 and 120 px wide: 370 exceeds
        // 300, so the 100 px child is removed, leaving 270, and that child moves to a new row
        // above.
        linearLayout.measure(0, 0)
        childrenWidth += linearLayout.measuredWidth
        while (childrenWidth > maxWidth && linearLayout.childCount > 1) {
            val child = linearLayout.getChildAt(0)
            // The running width drops by the removed child's measured width plus its horizontal
            // margins, without measuring the row again.
            childrenWidth -= child.measuredWidth
            childrenWidth -= (child.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0
            childrenWidth -= (child.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0

            removedChildren.add(child)
            linearLayout.removeViewAt(0)
        }
        return removedChildren
    }
}
