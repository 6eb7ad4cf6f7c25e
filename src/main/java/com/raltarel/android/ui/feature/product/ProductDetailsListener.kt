package com.raltarel.android.ui.feature.product

import com.raltarel.android.model.listitems.ReplaceableItem

/** What the floating product details page (ProductDetailsFloatingFragment) tells whoever showed it. */
interface ProductDetailsListener {
    fun onReplaceableItemSelected(replaceableItem: ReplaceableItem)
}
