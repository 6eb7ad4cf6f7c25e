package com.raltarel.android.model

/**
 * represent the type of the cart update
 */
enum class CartUpdateType {
  ARTICLE_OPTIMISTIC_UPDATE,  // In case of an article optimistic update of the cart
  ARTICLE_BACKEND_UPDATE,     // In case of an article backend update of the cart
  CART_REFRESH;               // In case of a refresh of the cart

  /**
   * CART_REFRESH is neither a backend nor an optimistic update, so both flags are false for it.
   */
  val isBackendUpdate: Boolean
    get() = this == ARTICLE_BACKEND_UPDATE
  val isOptimistic: Boolean
    get() = this == ARTICLE_OPTIMISTIC_UPDATE
}
