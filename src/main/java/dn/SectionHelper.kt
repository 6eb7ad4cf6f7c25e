package dn

import com.raltarel.android.model.decorators.Decorator
import gl.SectionArticleItem

/** Order of a recipe section's article rows: available articles first, each group in recipe order. */
object SectionHelper {
    fun arrangeItems(items: MutableList<SectionArticleItem>) {
        items.sortBy { it.article.hasDecorator(Decorator.Type.UNAVAILABLE) }
    }
}
