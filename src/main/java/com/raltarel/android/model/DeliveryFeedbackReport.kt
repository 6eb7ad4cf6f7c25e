package com.raltarel.android.model

/**
 * Id of a report for delivery feedback.
 *
 * @constructor Constructor that initial model
 */
data class DeliveryFeedbackReport(
    /** Delivery feedback report id. */
    val reportId: String,
)
