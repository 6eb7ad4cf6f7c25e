package com.raltarel.android.model.listitems

interface SaleableItem {
    fun getItemId(): String

    /**
     * Defaults to null, so implementers without an order line need not override it.
     */
    fun getOrderLineId(): String? = null

    fun canOperateOptimistically(): Boolean

    fun isRemoveOnlyAllowed(): Boolean
}
