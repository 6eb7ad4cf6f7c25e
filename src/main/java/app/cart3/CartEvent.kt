/*
 * A cart Event with an optional Cart payload and ErrorInfo, plus delivery slot data attached after
 * construction.
 */
package app.cart3

import app.cart.Cart
import com.raltarel.android.rest.model.ErrorInfo
import event.Event

class CartEvent(type: CartEventType?,
                payload: Cart? = null, errorInfo: ErrorInfo? = null) : Event<CartEvent.CartEventType?, Cart>(type, payload, errorInfo) {

    val cart: Cart?
        get() = payload

    /**
     * Set only through withDeliverySlot, and each getter takes the same lock, so neither is read
     * in the middle of that write.
     */
    var slotId: String? = null
        @Synchronized get
        private set

    var cutoff: String? = null
        @Synchronized get
        private set

    enum class CartEventType {
        ORDERLINE_ADDED,
        ORDERLINE_ADD_FAILED,
        ORDERLINE_REMOVED,
        ORDERLINE_REMOVE_FAILED,
        ORDERLINE_ALL_CLEARED,
        ORDERLINE_ALL_CLEARED_FAILED,
        CART_UPDATED,
        CART_PRICE_CHANGED,
        ERROR_CART_LOCKED,
        ERROR_CART_EMPTY,
        ERROR_CART_STALE,
        ERROR_CART_USER_INCOMPLETE,
        ERROR_CART_HAS_ISSUES,
        ERROR_CART_LOCK_EXPIRED,
        ERROR_CART_UNAVAILABLE_PRODUCTS
    }

    /**
     * Sets both fields under one lock and returns this, so the call can be chained onto the
     * constructor.
     */
    @Synchronized
    fun withDeliverySlot(slotId: String?, cutoff: String?): CartEvent {
        this.slotId = slotId
        this.cutoff = cutoff
        return this
    }

}
