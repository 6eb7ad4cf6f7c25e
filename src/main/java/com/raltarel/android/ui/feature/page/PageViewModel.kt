/*
 * Backs a page screen by turning its calls into cart, delivery, store and page operations, run as
 * Rx streams through the BaseViewModel subscription helpers. Results the screen needs are posted
 * to four SingleLiveEvent fields, which the getters expose read-only as LiveData. The class also
 * acts as a lifecycle observer, once the owner registers it, so it can refresh the chosen store on
 * each start. Steps that depend on each other, such as removing an unavailable article before
 * adding its replacement, are chained inside one subscription callback.
 */
package com.raltarel.android.ui.feature.page

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContextDeserializer
import dn.RecipeHelper
import di.CartInteractor
import di.PageInteractor
import fn.BaseViewModel
import fn.SchedulerProvider
import fn.SingleLiveEvent
import hr.RxUtils
import io.reactivex.rxjava3.core.Completable
import li.CartControl
import lj.AddedArticlesInfoDeserializer
import ph.DeliveryControl
import ph.MyStoreControl
import tg.AnalyticsHelper
import timber.log.Timber
import vg.PageType

class PageViewModel(
    private val cartInteractor: CartInteractor,
    private val cartControl: CartControl,
    private val deliveryControl: DeliveryControl,
    private val myStoreControl: MyStoreControl,
    private val pageInteractor: PageInteractor,
    private val addedArticlesInfoDeserializer: AddedArticlesInfoDeserializer,
    private val contextDeserializer: SellingUnitMutationContextDeserializer,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider), LifecycleEventObserver {

    private val articleItem = SingleLiveEvent<ListItem?>()
    private val selectedArticleItem = SingleLiveEvent<ListItem>()
    private val pageLoadResult = SingleLiveEvent<Pair<Boolean, String?>>()
    private val deliveryId = SingleLiveEvent<String>()

    /**
     * Only ON_START is handled: the store is refreshed each time the lifecycle starts, and only
     * when one has been set; every other event is ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (myStoreControl.isStoreSet()) {
                    myStoreControl.refreshStore()
                }
            }
            else -> Unit
        }
    }

    private fun updateDeliverySlot(slot: DeliverySlot?) {
        // A null slot is skipped; otherwise the update runs with empty success and error
        // callbacks, so its outcome is not reported.
        slot?.let { subscribeTo(cartControl.setDeliverySlot(it, false), {}, {}) }
    }
    /**
     * Removal must succeed before the add. With unavailable id "u1", article "a2" and quantity 3,
     * "u1" is removed first and then "a2" is added three times' quantity without a context; if
     * removal fails, nothing is added.
     */
    fun addArticleToCart(articleId: String, quantity: Int, unavailableArticleId: String) {
        if (cartInteractor.isArticleUnavailable(unavailableArticleId)) {
            subscribeTo(cartInteractor.removeUnavailableArticle(unavailableArticleId), onSuccess = {
                addArticleWithContext(articleId, quantity)
            }, onError = {})
        } else {
            addArticleWithContext(articleId, quantity)
        }
    }

    fun addArticleWithContext(articleId: String, quantity: Int, mutationContext: String? = null) {
        // The context string is deserialized only when present; a null string is passed through as
        // a null context.
        subscribeDefault(cartInteractor.addArticle(articleId, quantity, mutationContext?.run { contextDeserializer.deserialize(this) }))
    }

    /**
     * Each deserialized entry gives an id and a quantity. Entries (x, 2) and (y, 1) yield ids [x,
     * y] and the maps {product_id=x, quantity=2} and {product_id=y, quantity=1}. The same ids
     * build the recipe mutation context, and the tracking parameters record the page template and
     * the recipe id. Success and failure are both ignored.
     */
    fun addRecipeArticles(recipeId: String, sectionId: String, stringifiedAddedArticlesInfo: String, pageId: String) {
        val articlesToAdd = addedArticlesInfoDeserializer.deserialize(stringifiedAddedArticlesInfo)

        val articlesIds: List<String> = articlesToAdd.map { it.id }
        val articleIdQuantityMap = articlesToAdd.map {
            mapOf(
                "product_id" to it.id,
                "quantity" to it.quantity
            )
        }

        val mutationContext = RecipeHelper.createRecipeContext(recipeId, sectionId, articlesIds)
        val recipeScreenTrackingParameters = AnalyticsHelper.Builder(PageType.PAGE)
            .addParameter("page", mapOf("page_template" to pageId))
            .addParameter("recipe_id", recipeId)
            .build()
        subscribeToCompletable(
            cartInteractor.addRecipeArticles(
                recipeId,
                sectionId,
                articlesIds,
                recipeScreenTrackingParameters,
                mutationContext,
                articleIdQuantityMap
            ),
            onComplete = {},
            onError = {}
        )
    }

    fun loadPage() {
        // Each emission posts true, with null as the second value when it is not a String. Errors
        // post false with a null second value.
        subscribeWith(pageInteractor.getPage(), onNext = { pageLoadResult.value = Pair(true, it as? String) }, onError = { pageLoadResult.value = Pair(false, null) })
    }

    fun getDeliveryId(): LiveData<String> = deliveryId
    fun getPageLoadResult(): LiveData<Pair<Boolean, String?>> = pageLoadResult
    fun getArticleItem(): LiveData<ListItem?> = articleItem
    fun getSelectedArticleItem(): LiveData<ListItem> = selectedArticleItem

    /**
     * Only the first ongoing delivery is posted; if none is ongoing or the call fails, deliveryId
     * receives no value.
     */
    fun loadOngoingDeliveryId() {
        subscribeTo(
            deliveryControl.getDeliveries(),
            onSuccess = { deliveries ->
                deliveries.firstOrNull { it.isOnGoing }?.let { delivery -> deliveryId.value = delivery.deliveryId }
            },
            onError = {}
        )
    }

    /**
     * Posts the lookup result even when it is null, unlike selectArticleItem below, which posts
     * nothing for an unknown id.
     */
    fun selectArticle(articleId: String) {
        articleItem.value = cartInteractor.findArticle(articleId)
    }

    fun selectArticleItem(articleId: String) {
        val item = cartInteractor.findArticle(articleId) ?: return
        selectedArticleItem.value = item
    }

    fun updatePageView(currentViewId: String) {
        pageInteractor.setCurrentView(currentViewId)
    }

    /**
     * refreshCart runs only after observeCart(true) completes; an error is logged and the refresh
     * is skipped.
     */
    fun refreshCartOnScreen(fromScreen: String) {
        RxUtils.subscribeSafely(
            cartControl.observeCart(true), onError = {
                Timber.e(it, "Error refreshing shopping cart.")
            }, onComplete = {
                cartControl.refreshCart(fromScreen)
            }
        )
    }

    fun selectDelivery(deliveryId: String) {
        deliveryControl.setSelectedDelivery(deliveryId)
    }

    fun updateArticleQuantity(articleId: String, quantity: Int) {
        subscribeDefault(cartInteractor.updateArticleQuantity(articleId, quantity))
    }

    fun removeUnavailableArticle(articleId: String) {
        val completable: Completable =
            cartInteractor.removeUnavailableArticle(articleId).ignoreElement()
        subscribeDefault(completable)
    }

    fun selectDeliverySlot(slotId: String) {
        val cart = cartControl.getCart()
        if (cart?.reservedDeliverySlot?.slotId == slotId) {
            return // The delivery slot was already selected.
        }
        // A null cart, or a slot id that is not among its delivery slots, gives updateDeliverySlot
        // a null slot, which it skips.
        updateDeliverySlot(cart?.deliverySlots?.firstOrNull { it.slotId == slotId })
    }
}
