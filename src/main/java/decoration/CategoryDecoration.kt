package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.delivery.DisplayUtils

/** Spacing of a category page's list: room above each sub category header but the first. */
class CategoryDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val type = if (position == RecyclerView.NO_POSITION) -1 else parent.adapter?.getItemViewType(position)
        if (type == adapters.CategoryListAdapter.HEADER && position > 0) outRect.top = DisplayUtils.dpToPx(16)
    }
}
