package com.raltarel.android.events

import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * What a product menu tells the screen that opened it: opened, dismissed, or an alternative
 * ([alternative] product id) chosen for the unavailable [replaceableItem].
 */
class ProductMenuEvent(
    private val type: ProductMenuEventType,
    private val alternative: String? = null,
    private val replaceableItem: ReplaceableItem? = null
) {
    fun type() = type

    fun alternative() = alternative

    fun replaceableItem() = replaceableItem

    enum class ProductMenuEventType {
        PRODUCT_MENU_OPENED,
        PRODUCT_MENU_DISMISS,
        PRODUCT_MENU_OPEN_ALTERNATIVE
    }
}
