/*
 * Pairs a checkout flow result type with an untyped data value that may be null.
 */
package com.raltarel.android.modules.payments.models

import app.checkout2.CheckoutFlowController

data class CheckoutResult(
    val type: CheckoutFlowController.CheckoutResult,
    val data: Any?
)
