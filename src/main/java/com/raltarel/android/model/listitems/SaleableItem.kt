/*
 * Contract for sellable items; orderLineId is null unless an implementer overrides it.
 */
package com.raltarel.android.model.listitems

interface SaleableItem {
    val itemId: String

    val orderLineId: String?
        get() = null

    fun canOperateOptimistically(): Boolean

    fun isRemoveOnlyAllowed(): Boolean
}
