package nl

import com.raltarel.android.model.listitems.ListItem

/** What the storefront view model asks of its screen (StorefrontFragment). */
interface StorefrontView {
    fun showLoadingState()
    fun hideLoadingState()
    fun showEmptyState()

    /** Sets up the retry of the last failed load. */
    fun retryLoad()
    fun openDeliveryMap(deliveryId: String)

    /** The category tabs, with the position to show ([currentItemId]; null keeps the last one). */
    fun setCategories(categories: List<ListItem>, currentItemId: Int?, categoryId: Int?)
    fun showCategories(categories: List<ListItem>, currentItemId: Int?, categoryId: Int?)
}
