package sections

import androidx.recyclerview.widget.GridLayoutManager
import recycler.DelegateAdapter

/** Full-span rows take all of [layoutManager]'s spans; the others (article tiles) one each. */
class SpanSizeLookup(
    private val layoutManager: GridLayoutManager,
    private val adapter: DelegateAdapter<Any>
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if (adapter.delegateAt(position).fullSpan) layoutManager.spanCount else 1
}
