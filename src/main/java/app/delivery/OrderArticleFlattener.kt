/*
 * Flattens a tree of OrderLine nodes into its OrderArticle leaves, using an explicit worklist
 * instead of recursion.
 */
package app.delivery

import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine

object OrderArticleFlattener {
    @JvmStatic
    fun flattenArticles(rootArticles: List<ListItem>?): List<OrderArticle> {
        val halfProcessedArticles = rootArticles?.toMutableList()
        val articles: MutableList<OrderArticle> = ArrayList()

        while (halfProcessedArticles?.isNotEmpty() == true) {
            // Takes items from the end and inserts children at the front, which reverses order:
            // roots [A, B] yield [B, A]. Null or empty input gives an empty list, and other item
            // types are dropped.
            val item: ListItem = halfProcessedArticles.removeAt(halfProcessedArticles.lastIndex)

            if (item is OrderLine) {
                val children = item.items ?: emptyList()
                halfProcessedArticles.addAll(0, children)
            } else if (item is OrderArticle) {
                articles.add(item)
            }
        }
        return articles
    }
}
