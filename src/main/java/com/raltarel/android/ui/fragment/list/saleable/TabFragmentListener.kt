package com.raltarel.android.ui.fragment.list.saleable

import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.listitems.CategoryItem

/**
 * A category tab as its presenter and host see it: the presenter shows the loading and error
 * states and the loaded items; the host tells it about its visibility, position and reselection.
 */
interface TabFragmentListener {
    fun showItems(items: List<Any>, descriptor: ScreenDescriptor)

    /** The first items of the tab arrived; they are shown. */
    fun onItemsLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
        showItems(items, descriptor)
    }

    fun onItemsUpdated(items: List<Any>, descriptor: ScreenDescriptor)

    fun onItemsAppended(items: List<Any>, descriptor: ScreenDescriptor) {}

    /** The sub categories of the tab's category. */
    fun onCategoryItems(items: List<CategoryItem>) {}

    fun onCategoryChanged(target: String) {}

    fun showLoadingState()

    fun hideLoadingState()

    fun showErrorState()

    fun hideErrorState()

    fun showError() {
        showErrorState()
    }

    fun onRetry() {}

    /** The retry of the error view: loads again (a category tab retries, a bundle list reloads its category). */
    fun reload() {
        onRetry()
        reloadCategory()
    }

    fun scrollToPosition(position: Int)

    fun smoothScrollToPosition(position: Int)

    fun onVisibilityChanged(isVisible: Boolean)

    fun setUserVisible(visible: Boolean) {
        onVisibilityChanged(visible)
    }

    fun onStateChanged(position: Int, selected: Boolean) {}

    fun onPositionChanged(position: Int) {}

    fun onReselected() {}

    fun updateTitle(title: String)

    // ---- the user-defined bundle list's members (storefront/userdefinedbundle); it takes its items from its view model ----
    fun onItemSelected(position: Int) {}

    fun onCategoryItemsLoaded(items: MutableList<CategoryItem>) {}

    fun onLoadingChanged(loading: Int, showList: Boolean) {}

    fun onTargetSelected(target: String) {}

    fun onHidden() {}

    fun reloadCategory() {}
}
