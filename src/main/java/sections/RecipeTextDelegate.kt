package sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import common.TextFormatter
import gl.TextItem
import recycler.AdapterDelegate

/** A text subsection of a recipe section (e.g. a preparation step), formatted. */
class RecipeTextDelegate(private val formatter: TextFormatter) : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item is TextItem
    override fun createView(parent: ViewGroup): View = recipeTextRow(parent.context, 15f)
    override fun bind(view: View, item: Any, position: Int) {
        (view as TextView).text = formatter.format((item as TextItem).content)
    }

    companion object {
        const val TYPE = 3
    }
}
