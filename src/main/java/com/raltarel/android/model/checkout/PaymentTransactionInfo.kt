/*
 * Holds a payment transaction id and the URL used for issuer authentication.
 */
package com.raltarel.android.model.checkout

data class PaymentTransactionInfo(
    val transactionId: String? = null,
    val issuerAuthenticationUrl: String? = null
)
