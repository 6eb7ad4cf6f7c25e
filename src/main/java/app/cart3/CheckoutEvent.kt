/*
 * A checkout Event whose payload is always null; any details come through the optional ErrorInfo.
 */
package app.cart3

import com.raltarel.android.rest.model.ErrorInfo
import event.Event

class CheckoutEvent(type: CheckoutEventType,
                    errorInfo: ErrorInfo? = null
) : Event<CheckoutEvent.CheckoutEventType, Any>(type, null, errorInfo) {

    enum class CheckoutEventType {
        ERROR_CART_HAS_ISSUES,
        CHECKOUT_CONFIRMED,
        CART_PRICE_CHANGED
    }
}
