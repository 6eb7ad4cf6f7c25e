/*
 * Connects cart screens to cart, delivery and page-session services and reports results through
 * one-shot LiveData events. Each public method turns a user action into an Rx call on
 * CartOperations, ShoppingCartManager or DeliveryRepository. The inherited subscribe helpers run
 * these calls and deliver results to callbacks. Results that the UI must see are written to the
 * private mutable events, and the matching read-only LiveData properties expose them. Some calls
 * depend on others: a replacing add waits for the removal to finish, and slot reservation reads
 * the cart that ShoppingCartManager already holds.
 */
package app.command

import androidx.lifecycle.LiveData
import app.analytics2.AnalyticsTracker
import bridge.AddedArticlesInfoDeserializer
import app.cart2.ShoppingCartManager
import app.cart4.CartOperations
import app.cart4.UserSessionStream
import app.delivery.EventContexts
import app.descriptor.ScreenType
import account.DeliveryRepository
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.slot.DeliverySlot
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class CartViewModel(
    private val cartInteractor: CartOperations,
    private val cartControl: ShoppingCartManager,
    private val deliveryControl: DeliveryRepository,
    private val pageInteractor: UserSessionStream,
    private val addedArticlesInfoDeserializer: AddedArticlesInfoDeserializer,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    /**
     * Can carry null when the article is not in the cart, unlike mutableNonNullArticleItem, which
     * is only set with a found item.
     */
    private val mutableArticleItem = SingleLiveEvent<ListItem>()
    private val mutableNonNullArticleItem = SingleLiveEvent<ListItem>()
    /**
     * The first value is always true here; the second is the page string when the merged stream
     * emits one, else null.
     */
    private val mutableResultState = SingleLiveEvent<Pair<Boolean, String?>>()
    private val mutableOngoingDeliveryId = SingleLiveEvent<String>()

    val articleItem: LiveData<ListItem>
        get() = mutableArticleItem

    val nonNullArticleItem: LiveData<ListItem>
        get() = mutableNonNullArticleItem

    val resultState: LiveData<Pair<Boolean, String?>>
        get() = mutableResultState

    val ongoingDeliveryId: LiveData<String>
        get() = mutableOngoingDeliveryId

    /**
     * A null slot does nothing; success and failure of the reservation are both ignored.
     */
    private fun reserveDeliverySlot(slot: DeliverySlot?) {
        slot?.let {
            val observable = cartControl.setDeliverySlot(it, false)
            subscribeSingle(
                observable, {}, {})
        }
    }

    /**
     * The add runs in the removal's success callback, so the unavailable line is gone before the
     * new one is added; if removal fails, nothing is added.
     */
    fun addArticleReplacingUnavailable(articleId: String, quantity: Int, unavailableArticleId: String) {
        if (cartInteractor.hasUnavailableArticle(unavailableArticleId)) {
            val observable = cartInteractor.removeArticleFromOrderLines(unavailableArticleId)

            subscribeSingle(
                observable,
                {
                    addArticle(articleId, quantity)
                },
                {
                }
            )
        } else {
            addArticle(articleId, quantity)
        }
    }

    fun addArticle(articleId: String, quantity: Int, variantId: String? = null) {
        val observable = cartInteractor.addItemById(articleId, quantity, variantId)

        subscribeCompletable(observable)
    }

    /**
     * For articles (a, quantity 2) and (b, quantity 1), ids becomes [a, b] and idsWithQuantity
     * becomes [{product_id=a, quantity=2}, {product_id=b, quantity=1}].
     */
    fun addRecipeToCart(recipeId: String, sectionId: String, stringifiedAddedArticlesInfo: String, pageId: String) {
        val addedArticlesInfo = addedArticlesInfoDeserializer.deserialize(stringifiedAddedArticlesInfo)

        val ids = ArrayList(addedArticlesInfo.map { it.id })
        val idsWithQuantity = ArrayList(addedArticlesInfo.map { mutableMapOf("product_id" to it.id, "quantity" to it.quantity )})

        val elementContext = EventContexts.recipeContext(recipeId, sectionId, ids)
        // The analytics screen records the page template id and recipe so the add can be
        // attributed to them.
        val trackedScreen = AnalyticsTracker.EventBuilder(ScreenType.PAGE)
            .putParam("page", mapOf("page_template" to pageId))
            .putParam("recipe_id", recipeId)
            .buildScreen()

        val observable =
            cartInteractor.addRecipeSection(recipeId, sectionId, ids, trackedScreen, elementContext, idsWithQuantity)

        subscribeCompletable(observable, {}, {})
    }

    /**
     * Runs for every emission of the merged session streams, so resultState can fire many times.
     */
    fun loadPage() {
        subscribeObservable(pageInteractor.mergeStreams(), { page ->
            if (page is String) {
                mutableResultState.value = true to page
            } else {
                mutableResultState.value = true to null
            }
        }, {})
    }

    fun loadOngoingDeliveryId() {
        subscribeSingle(deliveryControl.getCurrentDeliveries(), { deliveries ->
            val ongoingId = deliveries.find { it.isOnGoing() }
            ongoingId?.let { mutableOngoingDeliveryId.value = it.deliveryId }
        }, {})
    }

    fun showArticleItem(articleId: String) {
        mutableArticleItem.value = cartInteractor.findItem(articleId)
    }

    fun showArticleDetails(articleId: String) {
        val item = cartInteractor.findItem(articleId)

        if (item == null) return

        mutableNonNullArticleItem.value = item
    }

    fun trackPageView(currentViewId: String) {
        pageInteractor.post(currentViewId)
    }

    fun fetchCartForScreen(fromScreen: String) {
        // The first lambda handles errors by logging, and the second runs on success to emit the
        // cart for the given screen.
        cartControl.retrieveShoppingCart(true).subscribeBy(
            { Timber.e("Error refreshing shopping cart.") },
            { cartControl.emitFromScreen(fromScreen) }
        )
    }

    fun selectDelivery(deliveryId: String) {
        deliveryControl.removeDelivery(deliveryId)
    }

    fun addArticleVariant(articleId: String, quantity: Int, variantId: String?) {
        subscribeCompletable(cartInteractor.removeItemById(articleId, quantity, variantId))
    }

    fun removeArticle(articleId: String) {
        subscribeCompletable(
            cartInteractor.removeArticleFromOrderLines(articleId).ignoreElement()
        )
    }

    /**
     * With slot A reserved, selecting A does nothing and selecting B reserves B from the cart's
     * slots; an unknown id or a null cart passes null, which is a no-op.
     */
    fun selectDeliverySlot(slotId: String) {
        val cart = cartControl.cart

        if (cart?.reservedDeliverySlot?.slotId != slotId) {
            reserveDeliverySlot(
                    cart?.deliverySlots?.firstOrNull { it.slotId == slotId }
            )
        }
    }

}
