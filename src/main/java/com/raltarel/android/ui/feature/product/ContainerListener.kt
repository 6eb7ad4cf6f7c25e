package com.raltarel.android.ui.feature.product

import com.raltarel.android.model.listitems.ReplaceableItem

/** What the product details mini-app page (ProductDetailsContainerFragment) tells its host. */
interface ContainerListener {
    fun onClose()

    /** The page's add-to-cart button was tapped for the page's product. */
    fun onAddToCart(item: ReplaceableItem)

    fun onLinkClicked(link: String)

    fun onBack()
}
