package com.raltarel.android.model

/**
 * Summary of a delivery together with the ids of its orders.
 */
data class DeliveryWrapper(
    val deliveryId: String,
    val eta1: TimeWindow,
    val deliveryTime: TimeWindow? = null,
    val status: Status? = null,
    val totalPrice: Int,
    val orderIds: List<String> = emptyList()
)
