/*
 * Tells DiffUtil how rows of a category list line up between an old and a new list of mixed items.
 * Articles are matched by id and compared by price, decorators and display price, any two
 * CategoryItems count as the same row, and every other pair falls back to equals.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.SingleArticleItem

class CategoryDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when {
            oldItem is SingleArticleItem && newItem is SingleArticleItem -> oldItem.id == newItem.id
            // Any CategoryItem matches any other, so a renamed category shows up as changed
            // content rather than as one row removed and another added.
            oldItem is CategoryItem && newItem is CategoryItem -> true
            else -> oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when {
            // Only these three fields decide whether an article row is rebound; a change in any
            // other article field leaves the row as it is.
            oldItem is SingleArticleItem && newItem is SingleArticleItem -> oldItem.price == newItem.price &&
                    oldItem.decorators == newItem.decorators &&oldItem.displayPrice == newItem.displayPrice
            // The items themselves are compared, so a category whose items change is treated as
            // changed even when the count stays the same.
            oldItem is CategoryItem && newItem is CategoryItem -> oldItem.links == newItem.links && oldItem.items == newItem.items && oldItem.name == newItem.name
            else -> oldItem == newItem
        }
    }
}
