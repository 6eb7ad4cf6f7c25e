package com.raltarel.android.ui.widget

/**
 * The picture page a product details screen starts at. Nothing in this app records a page chosen
 * earlier, so it is always the product's first picture.
 */
class SelectedPageManager private constructor() {

    fun selectedPage(productId: String?): Int = 0

    companion object {
        private val instance = SelectedPageManager()

        @JvmStatic
        fun getInstance(): SelectedPageManager = instance
    }
}
