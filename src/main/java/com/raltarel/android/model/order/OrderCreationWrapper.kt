/*
 * Bundles an order's creation time, optional payment type and first-order-of-delivery flag.
 */
package com.raltarel.android.model.order

import com.raltarel.android.modules.payments.models.PaymentType

data class OrderCreationWrapper(
    val isFirstOrderOfDelivery: Boolean,
    val creationTime: String,
    val paymentType: PaymentType? = null
)
