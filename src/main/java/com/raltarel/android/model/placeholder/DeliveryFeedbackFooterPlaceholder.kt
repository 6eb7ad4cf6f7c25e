/*
 * Carries only a delivery id, so two placeholders with the same id are equal.
 */
package com.raltarel.android.model.placeholder

data class DeliveryFeedbackFooterPlaceholder(
    val deliveryId: String
)
