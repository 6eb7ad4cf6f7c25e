package com.raltarel.android.ui.adapter.listener

import category.CategoryProduct
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundlesListener

/** Hands the id of a tapped product of a list to [listener]. */
class ProductListener(private val listener: UserDefinedBundlesListener?) : (Any) -> Unit {
    override fun invoke(item: Any) {
        if (item is CategoryProduct) listener?.onProductClicked(item.id)
    }
}
