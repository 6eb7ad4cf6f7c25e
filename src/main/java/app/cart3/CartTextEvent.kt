/*
 * A cart Event with a text payload and a price-changed flag that defaults to false.
 */
package app.cart3

import event.Event

class CartTextEvent(type: CartTextEventType,
                    text: String? = null
) : Event<CartTextEvent.CartTextEventType, String>(type, text) {

    private var priceChanged = false

    /**
     * A synchronized setter that returns this so it can be chained onto construction.
     */
    @Synchronized
    fun setPriceChanged(priceChanged: Boolean): CartTextEvent {
        this.priceChanged = priceChanged
        return this
    }

    enum class CartTextEventType {
        PENDING_PRICE_CHANGED,
        CART_EVENT_PRICE_CHANGED,
        CART_EVENT_OTHER
    }

}
