/*
 * Works as a predicate that accepts only list items of the five listed types; null and
 * non-ListItem values become UNSUPPORTED and are rejected.
 */
package app.delivery

import com.raltarel.android.model.listitems.ListItem

class ListItemTypeFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        val listItemType = (value as? ListItem)?.type ?: ListItem.Type.UNSUPPORTED
        return supportedTypes.contains(listItemType)
    }

    private val supportedTypes = listOf(
        ListItem.Type.SINGLE_ARTICLE,
        ListItem.Type.REPLACEMENT,
        ListItem.Type.ORDER_ARTICLE,
        ListItem.Type.RECIPE,
        ListItem.Type.RECIPE_ARTICLE
    )
}
