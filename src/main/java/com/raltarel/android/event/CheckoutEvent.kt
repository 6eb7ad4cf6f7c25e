package com.raltarel.android.event

/** What the checkout module tells its observers: it opened (with the top of the sheet on screen) or started to close. */
class CheckoutEvent(val type: EventType, val topPosition: Int = 0) {

    enum class EventType {
        CHECKOUT_MODULE_OPENED,
        CHECKOUT_START_DISMISS
    }
}
