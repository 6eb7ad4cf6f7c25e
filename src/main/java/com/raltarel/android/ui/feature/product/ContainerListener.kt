package com.raltarel.android.ui.feature.product

import com.raltarel.android.model.listitems.ReplaceableItem

/**
 * What the product details mini-app page (ProductDetailsContainerFragment) tells its host. Each
 * call does nothing unless the host overrides it. The page sends close, add to cart, link and back;
 * cancel, dismiss and a chosen replacement are what the floating host (ProductDetailsFloatingFragment)
 * listens for, and the page never sends them.
 */
interface ContainerListener {
    fun onClose() {}

    /** The page's add-to-cart button was tapped for the page's product. */
    fun onAddToCart(item: ReplaceableItem) {}

    fun onLinkClicked(link: String) {}

    fun onBack() {}

    fun onCancel() {}

    fun onDismiss() {}

    fun onReplaceableItemSelected(replaceableItem: ReplaceableItem) {}
}
