/*
 * Adds replaceable-item handling to a SingleArticleDelegate. setReplaceableItem stores the item
 * and, if the item has an unavailable decorator, sets an unavailability analytics context. Each
 * holder created after that shows the item as its unavailable product; holders created before the
 * setter runs are not updated.
 */
package app.adapters

import android.view.ViewGroup
import app.delivery.EventContexts
import app.descriptor.ScreenDescriptor
import app.adapters.holders.SingleArticleViewHolder
import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * An adapter section for a replaceable item
 */
class ReplaceableItemSection(screenDescriptor: ScreenDescriptor? = null) : SingleArticleDelegate(screenDescriptor) {

    private var replaceableItem: ReplaceableItem? = null

    override fun createViewHolder(parent: ViewGroup): SingleArticleViewHolder {
        val viewHolder = createHolder(parent)
        getHolders().add(viewHolder)

        // Try to bind the replaceable item
        replaceableItem?.let {
            viewHolder.tileView().setUnavailableProduct(it)
        }

        return viewHolder
    }

    fun setReplaceableItem(replaceableItem: ReplaceableItem?) {
        this.replaceableItem = replaceableItem

        // Set item analytics categories
        replaceableItem?.getUnavailableDecorator()?.let {
            setCategories(listOf(
                    EventContexts.unavailabilityContext(replaceableItem.itemId, it)))
        }
    }
}
