/*
 * Wraps a single CheckoutStatus value in its own response type.
 */
package com.raltarel.android.modules.payments.models

data class CheckoutStatusResponse(
    val checkoutStatus: CheckoutStatus
)
