package com.raltarel.android.ui.widget.recycler

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] below each row of a vertical list; [showFirst] adds one above the first row,
 * [showLast] one below the last.
 */
class SeparatorItemDecoration(
    private val divider: Drawable?,
    private val showFirst: Boolean,
    private val showLast: Boolean
) : RecyclerView.ItemDecoration() {

    private fun hasDividerBelow(position: Int, count: Int) = position != RecyclerView.NO_POSITION && (position < count - 1 || showLast)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val height = divider?.intrinsicHeight?.coerceAtLeast(0) ?: 0
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (showFirst && position == 0) height else 0
        outRect.bottom = if (hasDividerBelow(position, state.itemCount)) height else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        val height = drawable.intrinsicHeight.coerceAtLeast(0)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (showFirst && position == 0) {
                drawable.setBounds(parent.paddingLeft, child.top - height, parent.width - parent.paddingRight, child.top)
                drawable.draw(c)
            }
            if (hasDividerBelow(position, state.itemCount)) {
                drawable.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + height)
                drawable.draw(c)
            }
        }
    }
}
