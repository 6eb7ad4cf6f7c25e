/*
 * Tells DiffUtil how the lines of order and delivery lists match up between two lists of mixed
 * items. areItemsTheSame pairs items of the same kind by id, delivery id, page id or span bounds,
 * and treats any two price wrappers as one row. areContentsTheSame then compares the fields each
 * kind shows, and every other pairing falls back to equals.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import app.command.PageInitData
import app.delivery2.IntSpan
import com.raltarel.android.model.DeliveryWrapper
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.model.placeholder.AddProductToDeliveryFooterPlaceholder
import com.raltarel.android.model.placeholder.AddProductToDeliveryPlaceholder

class OrderLineDiffCallback(private val oldLines: List<Any>, private val newLines: List<Any>) : DiffUtil.Callback() {

    override fun getOldListSize() = oldLines.size

    override fun getNewListSize() = newLines.size

    override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean = run {
        val oldItem = oldLines[oldPos]
        val newItem = newLines[newPos]
        when {
            oldItem is OrderLine && newItem is OrderLine ->
                oldItem.id == newItem.id
            // Any two price wrappers count as the same row. areContentsTheSame has no branch for
            // them, so their contents are compared with equals.
            oldItem is OrderPricesWrapper && newItem is OrderPricesWrapper -> true
            oldItem is DeliveryWrapper && newItem is DeliveryWrapper ->
                oldItem.deliveryId == newItem.deliveryId && oldItem.orderIds.containsAll(newItem.orderIds)
            oldItem is AddProductToDeliveryFooterPlaceholder && newItem is AddProductToDeliveryFooterPlaceholder ->
                oldItem.delivery.deliveryId == newItem.delivery.deliveryId
            oldItem is AddProductToDeliveryPlaceholder && newItem is AddProductToDeliveryPlaceholder ->
                oldItem.delivery.deliveryId == newItem.delivery.deliveryId
            oldItem is RatingProduct && newItem is RatingProduct -> oldItem.id == newItem.id
            oldItem is IntSpan && newItem is IntSpan -> oldItem.end == newItem.end && oldItem.start == newItem.start
            oldItem is PageInitData && newItem is PageInitData -> oldItem.pageId == newItem.pageId
            else -> oldItem == newItem
        }
    }

    override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
        val oldItem = oldLines[oldPos]
        val newItem = newLines[newPos]
        return when {
            oldItem is OrderLine && newItem is OrderLine -> when {
                // An old line carrying a PROMO decorator is always reported as changed, so it is
                // rebound on every diff, whatever the new line holds.
                oldItem.hasDecorator(Decorator.Type.PROMO) -> false
                oldItem.totalPrice != newItem.totalPrice -> false
                oldItem.decorators != newItem.decorators -> false
                // Different sizes, or null against a list (even an empty one), mean changed. With
                // equal sizes, the fold compares each sub-item pair by equals and by decorators,
                // and null on both sides counts as unchanged.
                oldItem.items?.size != newItem.items?.size -> false
                !oldItem.items.orEmpty().zip(newItem.items.orEmpty()).fold(true) { acc, pair ->
                    acc && pair.first == pair.second && pair.first.decorators == pair.second.decorators
                } -> false
                else -> true
            }
            oldItem is DeliveryWrapper && newItem is DeliveryWrapper -> when {
                oldItem.deliveryId != newItem.deliveryId -> false
                oldItem.status != newItem.status -> false
                oldItem.eta1 != newItem.eta1 -> false
                oldItem.totalPrice != newItem.totalPrice -> false
                // This is the same subset rule as in areItemsTheSame, so dropping an order id from
                // a delivery does not by itself mark the delivery as changed.
                oldItem.orderIds.containsAll(newItem.orderIds).not() -> false
                else -> true
            }
            // Only id, error count and count decide; a change in any other rating field causes no
            // rebind.
            oldItem is RatingProduct && newItem is RatingProduct -> when {
                oldItem.id != newItem.id -> false
                oldItem.errorCount != newItem.errorCount -> false
                oldItem.count != newItem.count -> false
                else -> true
            }
            oldItem is IntSpan && newItem is IntSpan -> when {
                oldItem.end != newItem.end -> false
                oldItem.start != newItem.start -> false
                else -> true
            }
            oldItem is PageInitData && newItem is PageInitData -> when {
                oldItem.pageId != newItem.pageId -> false
                // A page whose request params change keeps its row but is rebound.
                oldItem.requestParams != newItem.requestParams -> false
                else -> true
            }
            else -> oldItem == newItem
        }
    }
}
