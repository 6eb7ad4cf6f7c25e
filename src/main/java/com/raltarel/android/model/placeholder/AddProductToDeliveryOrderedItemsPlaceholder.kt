/*
 * Pairs a delivery id with ordered articles; itemCount adds up their quantities rather than
 * counting list entries.
 */
package com.raltarel.android.model.placeholder

import com.raltarel.android.model.order.OrderedArticle

data class AddProductToDeliveryOrderedItemsPlaceholder(val deliveryId: String, val beldeTec: List<OrderedArticle>) {
    val itemCount: Int
        get() = beldeTec.sumBy { it.quantity }
}
