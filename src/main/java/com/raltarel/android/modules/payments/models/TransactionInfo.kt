/*
 * Describes a transaction's bank id, payment type and redacted IBAN, all nullable.
 */
package com.raltarel.android.modules.payments.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills redactedIBAN from the JSON key redacted_iban, while the other fields use their
 * property names.
 */
data class TransactionInfo(
    val bankId: String?,
    val paymentType: PaymentType?,
    @SerializedName("redacted_iban") val redactedIBAN: String?
)
