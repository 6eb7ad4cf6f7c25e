package nl

import androidx.recyclerview.widget.RecyclerView

/** Follows a storefront category list; [onScrollIdle] tells, once it stops, whether it is back at its top. */
abstract class StorefrontScrollListener : RecyclerView.OnScrollListener() {
    open fun onScrollIdle(atStart: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) onScrollIdle(!recyclerView.canScrollVertically(-1))
    }
}
