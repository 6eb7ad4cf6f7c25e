package com.raltarel.android.ui.feature.storefront

import androidx.recyclerview.widget.RecyclerView

/**
 * A storefront section: follows the scrolling of the category list it is added to, and is told
 * when its page is shown or hidden (EmptyBesteldFragment, the older category lists).
 */
abstract class StorefrontSection : RecyclerView.OnScrollListener() {
    abstract fun onVisibilityChanged(visible: Boolean)

    /** Whether the list it follows is scrolled to its top (a category tab that is shown). */
    abstract fun setScrolledToTop(scrolledToTop: Boolean)
}
