package sections

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import gl.SectionArticleItem
import recycler.AdapterDelegate

/**
 * An article of a recipe section as a half-width tile: its name and how many the recipe needs.
 * Tapping it brings its section's header up ([listener]).
 */
class SectionScrollDelegate(private val listener: SectionNavigator.Listener) : AdapterDelegate(TYPE, fullSpan = false) {
    override fun isForItem(item: Any?) = item is SectionArticleItem
    override fun createView(parent: ViewGroup): View = recipeTextRow(parent.context, 14f)
    override fun bind(view: View, item: Any, position: Int) {
        val row = item as SectionArticleItem
        (view as TextView).text = "${row.article.recipeNeededQuantity} × ${row.article.name}"
        view.setOnClickListener { listener.onScrollToSection(row.sectionId) }
    }

    companion object {
        const val TYPE = 6
    }
}
