/*
 * Wraps a checkout status, which is null when it is absent.
 */
package com.raltarel.android.model.checkout

data class CheckoutStatusResponse(
    val checkoutStatus: CheckoutStatus? = null
)
