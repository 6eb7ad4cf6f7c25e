/*
 * Flags each payment type as pre-payment or not. The flag defaults to false, so DIRECT_DEBIT is
 * false while IDEAL and SOFORT are true.
 */
package com.raltarel.android.modules.payments.models

enum class PaymentType(val isPrePayment: Boolean = false) {
    DIRECT_DEBIT,
    IDEAL(true),
    SOFORT(true),
}
