package sections

import android.view.View
import android.view.ViewGroup
import recycler.AdapterDelegate

/** A thin line between parts of the list, drawn for [Divider] rows. */
class RecipeDividerDelegate : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item === Divider
    override fun createView(parent: ViewGroup): View = View(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.coerceAtLeast(resources.displayMetrics.density.toInt()))
        setBackgroundColor(0x1F000000)
    }

    override fun bind(view: View, item: Any, position: Int) = Unit

    /** The divider row. */
    object Divider

    companion object {
        const val TYPE = 7
    }
}
