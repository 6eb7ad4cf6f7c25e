package app.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StartSpacingDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the left offset is set; a view at adapter position 0 gets none.
        if (parent.getChildAdapterPosition(view) != 0) outRect.left = offset
    }
}
