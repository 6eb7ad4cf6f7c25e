package sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import common.TextFormatter
import gl.DescriptionItem
import recycler.AdapterDelegate

/** The recipe's description, formatted. */
class RecipeDescriptionDelegate(private val formatter: TextFormatter) : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item is DescriptionItem
    override fun createView(parent: ViewGroup): View = recipeTextRow(parent.context, 15f)
    override fun bind(view: View, item: Any, position: Int) {
        (view as TextView).text = formatter.format((item as DescriptionItem).description)
    }

    companion object {
        const val TYPE = 2
    }
}
