/*
 * Holds the current checkout's order id and transaction id. Either one may be null.
 */
package com.raltarel.android.modules.payments.models

data class CheckoutCurrentState(
    val orderId: String?,
    val transactionId: String?
)
