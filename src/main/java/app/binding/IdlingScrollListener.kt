package app.binding

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IdlingScrollListener(
    private val layoutManager: GridLayoutManager,
    private val idlingAdapter: IdlingAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Only the settled state is reported, so dragging and flinging never trigger a range
        // update.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        reportVisibleRange()
    }

    fun reportVisibleRange() {
        val first = layoutManager.b2()
        val last = layoutManager.f2()
        idlingAdapter.onVisibleRangeChanged(first, last)
    }
}
