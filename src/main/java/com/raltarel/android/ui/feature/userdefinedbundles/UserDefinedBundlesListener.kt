package com.raltarel.android.ui.feature.userdefinedbundles

import com.raltarel.android.model.listitems.CategoryItem

/** The host of a user-defined bundle's list (parent fragment or activity). */
interface UserDefinedBundlesListener {
    /** The empty list's action was tapped. */
    fun onEmptyStateAction()

    /** A (sub) category of the list was tapped. */
    fun onCategoryClicked(category: CategoryItem)

    /** A product of the list was tapped. */
    fun onProductClicked(productId: String)
}
