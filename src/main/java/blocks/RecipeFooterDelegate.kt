package blocks

import android.view.View
import android.view.ViewGroup
import recycler.AdapterDelegate

/** Free space at the end of the list (the height of a toolbar), drawn for [Footer] rows. */
class RecipeFooterDelegate : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item === Footer
    override fun createView(parent: ViewGroup): View = View(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (56 * resources.displayMetrics.density).toInt())
    }

    override fun bind(view: View, item: Any, position: Int) = Unit

    /** The footer row. */
    object Footer

    companion object {
        const val TYPE = 8
    }
}
