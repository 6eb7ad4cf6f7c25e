package com.raltarel.android.ui.feature.product.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import api.ProductlistApi
import app.cart2.ShoppingCartManager
import app.cart4.CartOperations
import app.descriptor.ActionDescriptor
import com.raltarel.android.utils.AnalyticsUtils
import com.raltarel.android.model.ProductDetails
import com.raltarel.android.model.listitems.ReplaceableItem
import io.reactivex.rxjava3.core.Completable
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

/**
 * What the product menu shows for one product: the product, how many of it are in the cart (read
 * from the backend's cart, changed through the cart's operations), whether it can be bought, its
 * detail page content, the alternative chosen for the unavailable cart item the menu was opened
 * for, and the removal of the product from the customer's favourites.
 */
class ProductMenuViewModel(
    private val cartManager: ShoppingCartManager,
    private val cartOperations: CartOperations,
    private val productlistApi: ProductlistApi,
    private val tracker: AnalyticsTracker,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    enum class AvailabilityState { AVAILABLE, UNAVAILABLE_IN_BASKET, UNAVAILABLE_IN_STORE }

    private val product = MutableLiveData<ProductMenuItem>()
    private val quantity = MutableLiveData<LiveDataResult<Int>>()
    private val availability = MutableLiveData<Pair<AvailabilityState, Boolean>>()
    private val openAlternative = SingleLiveEvent<Pair<String?, ReplaceableItem?>>()
    private val openLink = SingleLiveEvent<String>()
    private val productDetails = MutableLiveData<ProductDetails>()
    private val removeFromFavoritesResult = MutableLiveData<LiveDataResult<Boolean>>()

    fun product(): LiveData<ProductMenuItem> = product

    fun quantity(): LiveData<LiveDataResult<Int>> = quantity

    /** The product's state, and whether an alternative can be offered for it. */
    fun availability(): LiveData<Pair<AvailabilityState, Boolean>> = availability

    /** The first replacement's id with the unavailable item it replaces. */
    fun openAlternative(): LiveData<Pair<String?, ReplaceableItem?>> = openAlternative

    /** Deep links the menu opens once it is dismissed. */
    fun openLink(): LiveData<String> = openLink

    fun productDetails(): LiveData<ProductDetails> = productDetails

    fun removeFromFavoritesResult(): LiveData<LiveDataResult<Boolean>> = removeFromFavoritesResult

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
        loadQuantity(item.itemId)
        // Without details the content stays hidden under the product's heading.
        subscribeSingle(productlistApi.getProductDetails(item.itemId), { productDetails.value = it })
    }

    private fun loadQuantity(itemId: String) {
        subscribeSingle(cartManager.retrieveShoppingCart(false),
            { quantity.value = LiveDataResult.success(cartManager.getArticleCount(itemId)) },
            { quantity.value = LiveDataResult.error(it) })
    }

    /** One more of the product in the cart. */
    fun addToCart() = changeQuantity { cartOperations.addItemById(it, 1, null) }

    /** One less of the product in the cart. */
    fun removeFromCart() = changeQuantity { cartOperations.removeItemById(it, 1, null) }

    private fun changeQuantity(change: (String) -> Completable) {
        val itemId = product.value?.itemId ?: return
        quantity.value = LiveDataResult.loading()
        subscribeCompletable(change(itemId), { loadQuantity(itemId) }, { quantity.value = LiveDataResult.error(it) })
    }

    fun removeFromFavorites() {
        val itemId = product.value?.itemId ?: return
        removeFromFavoritesResult.value = LiveDataResult.loading()
        subscribeCompletable(productlistApi.removeFavorite(mapOf("product_id" to itemId)),
            { removeFromFavoritesResult.value = LiveDataResult.success(true) },
            { removeFromFavoritesResult.value = LiveDataResult.error(it) })
    }

    /** Without an unavailable item there is nothing to replace, and nothing is opened. */
    fun showAlternative(unavailable: ReplaceableItem?) {
        unavailable ?: return
        openAlternative.value = unavailable.getReplacements().firstOrNull()?.id to unavailable
    }

    fun trackDismiss(event: ActionDescriptor) = tracker.trackAction(event)

    fun trackExpand(event: ActionDescriptor) = tracker.trackAction(event)

    fun onDetailsTabClick() = trackTab("details")

    fun onHealthTabClick() = trackTab("health")

    fun onNutritionalTableClick() = trackTab("nutritional_table")

    private fun trackTab(tab: String) = tracker.trackAction(AnalyticsUtils.interactionEvent("tap", tab))
}
