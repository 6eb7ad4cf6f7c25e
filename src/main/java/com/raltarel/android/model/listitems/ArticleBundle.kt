/*
 * Presents a set of article strings as one saleable item with a fixed id, allowing only removal
 * and no optimistic operation.
 */
package com.raltarel.android.model.listitems

class ArticleBundle(val articles: Set<String>) : SaleableItem {

  override val itemId: String
    get() = ID

  override fun isRemoveOnlyAllowed(): Boolean = true

  override fun canOperateOptimistically(): Boolean {
    return false
  }

  companion object {
    private const val ID = "ArticleBundleId"
  }
}
