/*
 * Lists payment types; isPrePayment is true for IDEAL and SOFORT and false for DIRECT_DEBIT.
 */
package com.raltarel.android.model.checkout

enum class PaymentType(val isPrePayment: Boolean = false) {
    DIRECT_DEBIT(isPrePayment = false),
    IDEAL(isPrePayment = true),
    SOFORT(isPrePayment = true);
}
