package app.cart3

import com.raltarel.android.model.listitems.SaleableItem
import event.Event

/**
 * An [Event] that signals the changes within the Products and their state.
 */
class ItemEvent(type: ItemEventType, val item: SaleableItem?) : Event<ItemEvent.ItemEventType, SaleableItem>(type, item) {

    /**
     * The item is nullable, so listeners must handle events that carry only a type.
     */
    enum class ItemEventType {
        PRODUCT_ADDED,
        PRODUCT_REMOVED,
        PRODUCT_BUNDLE_ADDED,
        ERROR_PRODUCT_MAX_AMOUNT_REACHED
    }
}
