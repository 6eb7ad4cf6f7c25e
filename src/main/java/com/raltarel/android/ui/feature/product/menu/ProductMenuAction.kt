package com.raltarel.android.ui.feature.product.menu

/**
 * The actions a product menu offers below the product.
 */
enum class ProductMenuAction {
    GO_TO_PRODUCT_DETAILS,
    REMOVE_FROM_FAVORITES,
    GO_TO_CATEGORY
}
