package sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gl.TitleItem
import recycler.AdapterDelegate

/** The recipe's name. */
class RecipeTitleDelegate : AdapterDelegate(TYPE) {
    override fun isForItem(item: Any?) = item is TitleItem
    override fun createView(parent: ViewGroup): View = recipeTextRow(parent.context, 22f)
    override fun bind(view: View, item: Any, position: Int) {
        (view as TextView).text = (item as TitleItem).title
    }

    companion object {
        const val TYPE = 1
    }
}
