package com.raltarel.android.ui.feature.product.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.descriptor.ActionDescriptor
import com.raltarel.android.model.listitems.ReplaceableItem
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

/**
 * What the product menu shows for one product: the product, how many of it are in the cart (read
 * from the backend's cart), whether it can be bought, and the alternative chosen for the unavailable
 * cart item the menu was opened for.
 */
class ProductMenuViewModel(
    private val cartManager: ShoppingCartManager,
    private val tracker: AnalyticsTracker,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    enum class AvailabilityState { AVAILABLE, UNAVAILABLE_IN_BASKET, UNAVAILABLE_IN_STORE }

    private val product = MutableLiveData<ProductMenuItem>()
    private val quantity = MutableLiveData<LiveDataResult<Int>>()
    private val availability = MutableLiveData<Pair<AvailabilityState, Boolean>>()
    private val openAlternative = SingleLiveEvent<Pair<String?, ReplaceableItem?>>()

    fun product(): LiveData<ProductMenuItem> = product

    fun quantity(): LiveData<LiveDataResult<Int>> = quantity

    /** The product's state, and whether an alternative can be offered for it. */
    fun availability(): LiveData<Pair<AvailabilityState, Boolean>> = availability

    /** The first replacement's id with the unavailable item it replaces. */
    fun openAlternative(): LiveData<Pair<String?, ReplaceableItem?>> = openAlternative

    /**
     * Without an unavailable item the product is available. An unavailable item still counted in
     * the basket keeps its stepper; one with no quantity left is only sold elsewhere in the store.
     */
    fun setup(item: ProductMenuItem, unavailable: ReplaceableItem?) {
        product.value = item
        val hasAlternative = unavailable?.getReplacements()?.isNotEmpty() == true
        availability.value = when {
            unavailable == null -> AvailabilityState.AVAILABLE to false
            (unavailable.getQuantity() ?: 0) > 0 -> AvailabilityState.UNAVAILABLE_IN_BASKET to hasAlternative
            else -> AvailabilityState.UNAVAILABLE_IN_STORE to hasAlternative
        }
        quantity.value = LiveDataResult.loading()
        subscribeSingle(cartManager.retrieveShoppingCart(false),
            { quantity.value = LiveDataResult.success(cartManager.getArticleCount(item.itemId)) },
            { quantity.value = LiveDataResult.error(it) })
    }

    /** Without an unavailable item there is nothing to replace, and nothing is opened. */
    fun showAlternative(unavailable: ReplaceableItem?) {
        unavailable ?: return
        openAlternative.value = unavailable.getReplacements().firstOrNull()?.id to unavailable
    }

    fun trackDismiss(event: ActionDescriptor) = tracker.trackAction(event)

    fun trackExpand(event: ActionDescriptor) = tracker.trackAction(event)
}
