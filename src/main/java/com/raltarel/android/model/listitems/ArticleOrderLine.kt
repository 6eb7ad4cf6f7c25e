/*
 * Wraps another saleable item and attaches an order line id. The item id and the
 * optimistic-operation and remove-only answers all come from the wrapped item, while orderLineId
 * returns the given id.
 */
package com.raltarel.android.model.listitems

/**
 * Adds orderlineIDs to SaleableItems
 */
class ArticleOrderLine(private val article: SaleableItem,
                       private val orderlineId: String) : SaleableItem {
  override fun canOperateOptimistically(): Boolean {
    return article.canOperateOptimistically()
  }

  override val itemId: String
    get() = article.itemId

  override val orderLineId: String
    get() = orderlineId

  override fun isRemoveOnlyAllowed(): Boolean
    = article.isRemoveOnlyAllowed()
}
