/*
 * Adds even gaps around the single-span cells of a GridLayoutManager list and gives wider cells no
 * offsets.
 */
package app.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // A view being removed has no adapter position, so its offsets stay at the zero that super
        // sets.
        if (itemPosition == RecyclerView.NO_POSITION) return // Do nothing

        val layoutManager = parent.layoutManager as GridLayoutManager
        if (layoutManager.spanSizeLookup.getSpanSize(itemPosition) != 1) {
            // span items don't get spacing
            return
        }

        val spanCount = layoutManager.spanCount
        val spanIndex = (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex
        val spanSize = (view.layoutParams as GridLayoutManager.LayoutParams).spanSize
        // Outer edges get the full spacing and inner edges half, so two neighbours add up to one
        // gap. With spacing 16 and 3 spans, the columns get left/right 16/8, 8/8 and 8/16.
        outRect.left = if (spanIndex != 0) spacing / 2 else spacing
        outRect.right = if (spanIndex + spanSize != spanCount) spacing / 2 else spacing
        // Halves above and below make one full gap between rows, but only half at the list's top
        // and bottom.
        outRect.top = spacing / 2
        outRect.bottom = spacing / 2
    }
}
