/*
 * Reports the first and last visible grid positions to an IdlingAdapter each time scrolling comes
 * to rest; other scroll states are ignored.
 */
package app.binding

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IdlingScrollListener(
    private val layoutManager: GridLayoutManager,
    private val idlingAdapter: IdlingAdapter
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        reportVisibleRange()
    }

    /**
     * Also callable directly; positions are RecyclerView.NO_POSITION when nothing is visible.
     */
    fun reportVisibleRange() {
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        idlingAdapter.onVisibleRangeChanged(first, last)
    }
}
