/*
 * Enumerates six checkout steps, with separate constants for starting and resuming initialisation.
 */
package com.raltarel.android.modules.payments.models

enum class CheckoutStep {
    CHECKOUT,
    CHECKOUT_COMPLETION,
    CHECKOUT_INIT_START,
    CHECKOUT_INIT_RESUME,
    CHECKOUT_PAYMENT_COMPLETION,
    WALLET_START
}
