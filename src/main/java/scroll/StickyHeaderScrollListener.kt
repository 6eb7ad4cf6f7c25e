package scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import blocks.RecipeHeaderDelegate

/** Lifts the recipe's info row (a shadow) while it touches the top of the list, and lowers it after. */
class StickyHeaderScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val delegate: RecipeHeaderDelegate
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val header = delegate.boundView ?: return
        val atTop = header.parent === recyclerView && layoutManager.getPosition(header) >= 0 && header.top <= 0
        header.elevation = if (atTop) 4 * header.resources.displayMetrics.density else 0f
    }
}
