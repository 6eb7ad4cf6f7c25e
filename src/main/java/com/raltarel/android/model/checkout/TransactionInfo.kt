/*
 * Holds a checkout's bank id, payment type and redacted IBAN, all nullable and null until set, and
 * compares, hashes and prints instances by those three fields.
 */
package com.raltarel.android.model.checkout

import com.google.gson.annotations.SerializedName

/**
 * Data-class representing the transaction info of a checkout.
 */
class TransactionInfo {
    val bankId: String? = null
    val paymentType: PaymentType? = null

    @SerializedName("redacted_iban") val redactedIBAN: String? = null

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TransactionInfo -> false
            else -> bankId == other.bankId && paymentType == other.paymentType && redactedIBAN == other.redactedIBAN
        }
    }

    override fun hashCode(): Int {
        // Null fields count as 0, and each later field is added to 31 times the running result.
        var result = bankId?.hashCode() ?: 0
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (redactedIBAN?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TransactionInfo(bankId=$bankId, paymentType=$paymentType, redactedIBAN=$redactedIBAN)"
    }
}
