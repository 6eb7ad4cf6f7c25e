/*
 * Keeps a client-side copy of the shopping cart in step with the server. Each mutation calls the
 * cart service and, on success, stores the returned cart, rebuilds the lookup maps, posts a
 * CartEvent on the bus and pushes the cart to cartSubject. updateCartState is the one place where
 * the cart, the item maps and the saved checkout total change, and it runs before each event and
 * emission. Failures go to the exception handler and usually to a matching failure event. A failed
 * add can be kept in pendingProductId and retried after login or a user-info update. Bus
 * subscriptions refresh the cart and turn server error codes into cart error events.
 */
package app.cart2

import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import android.content.Context
import app.cart.Cart
import app.cart3.CartEvent
import app.cart3.CartEvent.CartEventType
import app.cart3.CartEvent.CartEventType.CART_PRICE_CHANGED
import app.cart3.CartEvent.CartEventType.CART_UPDATED
import app.cart3.CartEvent.CartEventType.ERROR_CART_EMPTY
import app.cart3.CartEvent.CartEventType.ERROR_CART_HAS_ISSUES
import app.cart3.CartEvent.CartEventType.ERROR_CART_LOCKED
import app.cart3.CartEvent.CartEventType.ERROR_CART_LOCK_EXPIRED
import app.cart3.CartEvent.CartEventType.ERROR_CART_STALE
import app.cart3.CartEvent.CartEventType.ERROR_CART_UNAVAILABLE_PRODUCTS
import app.cart3.CartEvent.CartEventType.ERROR_CART_USER_INCOMPLETE
import app.cart3.CartEvent.CartEventType.ORDERLINE_ADDED
import app.cart3.CartEvent.CartEventType.ORDERLINE_ADD_FAILED
import app.cart3.CartEvent.CartEventType.ORDERLINE_ALL_CLEARED
import app.cart3.CartEvent.CartEventType.ORDERLINE_ALL_CLEARED_FAILED
import app.cart3.CartEvent.CartEventType.ORDERLINE_REMOVED
import app.cart3.CartEvent.CartEventType.ORDERLINE_REMOVE_FAILED
import app.cart3.CheckoutEvent
import app.cart3.CheckoutEvent.CheckoutEventType
import app.cart3.ErrorEvent
import app.cart3.ItemEvent
import app.cart3.UserEvent
import app.cart3.UserEvent.EventType
import app.checkout3.CheckoutManager
import app.delivery.ListItemTypeFilter
import app.exceptions.ExceptionHandler
import app.features.FeatureFlags
import app.instance.InstanceHolder
import app.ui.AndroidUtils
import app.ui.MainThreadBus
import app.ui.MapBuilder
import account.ArticleCache
import account.DeliverySlotListener
import account.PendingCartTracker
import account.ServiceRegistry
import account.SessionManager
import com.raltarel.android.model.CartUpdateType
import com.raltarel.android.model.CartUpdateType.ARTICLE_BACKEND_UPDATE
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.slot.UserSlotMinimumOrderValue
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_EMPTY
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_HAS_ISSUES
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_LOCKED
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_LOCK_EXPIRED
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_STALE
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_UNAVAILABLE_PRODUCTS
import com.raltarel.android.rest.model.ErrorInfo.ErrorCode.CART_USER_INCOMPLETE
import dagger.Lazy
import com.squareup.otto.Subscribe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContext
import timber.log.Timber
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor only stores its collaborators. The three Lazy fields are filled by the injection
 * call in init, so they must not be read before construction has finished. deliverySlotListener
 * may be null, and every call to it is skipped in that case.
 */
class ShoppingCartManager(
    private val sessionInfoManager: SessionManager,
    val exceptionHandler: ExceptionHandler,
    private val executor: Executor,
    private val bus: MainThreadBus,
    private val context: Context,
    private val featureProvider: FeatureFlags,
    private val deliverySlotListener: DeliverySlotListener?,
) {

    /**
     * Resolved through storeControl. findListItem uses it as the last place to look up an article
     * that is in neither the cart nor the replacements.
     */
    @Inject
    lateinit var storeControlLazy: Lazy<ArticleCache>

    /**
     * Resolved through pendingControl. It supplies quantities that are not yet confirmed, which
     * canAddMoreOf and canApplyOptimistically take into account.
     */
    @Inject
    lateinit var pendingControlLazy: Lazy<PendingCartTracker>

    @Inject
    lateinit var userControlLazy: Lazy<CheckoutManager>

    /**
     * Holds the last cart passed to updateCartState. It stays null until the first successful
     * response, and only this class can set it.
     */
    @get:Synchronized
    var cart: Cart? = null
        private set
    /**
     * A BehaviorSubject replays the latest cart to each new subscriber, so a screen that
     * subscribes late still gets the current cart at once.
     */
    private val cartSubject = BehaviorSubject.create<Cart>()
    /**
     * A PublishSubject delivers only to current subscribers, so a screen name emitted before
     * anyone subscribes is lost.
     */
    private val fromScreenSubject = PublishSubject.create<String>()
    private val quantitySubject = BehaviorSubject.create<Int>()
    /**
     * Set to the product id when an add fails, and cleared when an add succeeds. retryPendingAdd
     * reads it.
     */
    private var pendingProductId: String? = null
    /**
     * Rebuilt from the cart's articles on every updateCartState. It is synchronized because the
     * lookup methods may read it from other threads.
     */
    private val cartItemsById: MutableMap<String, ListItem> =
        Collections.synchronizedMap(HashMap<String, ListItem>())
    /**
     * Filled from the replacements on unavailable items. updateCartState only adds entries to it
     * and never clears it.
     */
    private val replacementItemsById: MutableMap<String, ListItem> =
        Collections.synchronizedMap(HashMap<String, ListItem>())
    val cartObservable: Observable<Cart>
        get() = cartSubject
    val fromScreenObservable: Observable<String>
        get() = fromScreenSubject
    val quantityObservable: Observable<Int>
        get() = quantitySubject
    /**
     * Stores the checkout total of the last cart given to updateCartState. setDeliverySlot
     * compares a newly returned total against this value.
     */
    val checkoutTotalPrice: AtomicReference<Int?> = AtomicReference<Int?>()

    init {
        // Injection has to happen here, before any use of storeControl, pendingControl or the
        // CheckoutManager lazy.
        InstanceHolder.getInstance().injectDispatcherHolder(this)
        // Registering on the bus is what makes the @Subscribe handlers below receive events.
        bus.register(this)
    }

    /**
     * Each access calls Lazy.get. The ArticleCache is created on first use and the same instance
     * is returned after that.
     */
    val storeControl: ArticleCache
        get() = storeControlLazy.get()

    val pendingControl: PendingCartTracker
        get() = pendingControlLazy.get()

    /**
     * The service is read from the registry on every access and is not cached in this class.
     */
    val service: CartService
        get() = ServiceRegistry.cartService

    @JvmOverloads
    fun addArticle(
        productId: String,
        id: String?,
        count: Int = 1,
        sellingContext: SellingUnitMutationContext? = null,
        scheduler: Scheduler = Schedulers.io(),
    ): Completable {
        val paramsMap = MapBuilder<String?, Any?>()
            .put("product_id", productId)
            .put("count", count)
            .put("selling_unit_contexts", sellingContext)
            .build()

        // Network work runs on the given scheduler, which defaults to io, and the result is
        // handled on the main thread. The true or false result is only used for control flow;
        // ignoreElement drops it.
        return service.addProduct(paramsMap)
            .subscribeOn(scheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .map { cart ->
                cart.updateType =
                    CartUpdateType.ARTICLE_BACKEND_UPDATE
                // State is updated before the event and the emission, so listeners reading cart or
                // findListItem already see the new contents.
                updateCartState(cart)
                pendingProductId = null
                dispatchCartEvent(ORDERLINE_ADDED, cart, productId, id)
                emitCart(cart)
                true
            }
            .onErrorReturn { e ->
                exceptionHandler.handle(e)
                // On failure the product is always remembered for a retry. When optimistic
                // handling is not allowed, the error is rethrown so it continues downstream, and
                // doOnError posts ORDERLINE_ADD_FAILED. Otherwise the stream yields false and
                // completes without a failure event.
                pendingProductId = productId
                if (!canApplyOptimistically(productId)) {
                    throw e
                }
                false
            }
            .doOnError { e ->
                dispatchCartEvent(ORDERLINE_ADD_FAILED, null, productId, id)
            }
            .doOnDispose({ dispatchCartEvent(ORDERLINE_ADDED, cart, productId, id) })
            .ignoreElement()
    }

    /**
     * Pushes the value to quantitySubject, which replays the latest quantity to new subscribers.
     */
    fun emitQuantity(quantity: Int) {
        quantitySubject.onNext(quantity)
    }

    /**
     * A null slot sends an empty parameter map. screen is forwarded to fromScreenSubject after a
     * successful update, and an empty string is used when it is null.
     */
    fun setDeliverySlot(
        slot: DeliverySlot?,
        priceChanged: Boolean = true,
        screen: String? = null,
    ): Single<Cart> {
        val paramsBuilder = MapBuilder<String, Any?>()
        if (slot != null) {
            paramsBuilder.put("slot_id", slot.slotId)
        }
        return service.setDeliverySlot(paramsBuilder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { cart ->
                val newPrice = cart.checkoutTotalPrice
                // savedPrice is read before updateCartState overwrites it, so the comparison is
                // between the previous cart's total and the new one.
                val savedPrice = checkoutTotalPrice.get()
                // An event is posted only when both totals are positive and differ. For example,
                // saved 4500 and new 4700 trigger an event. A saved value of null or 0 suppresses
                // the event, as does an unchanged total.
                if (savedPrice != null
                    && savedPrice > 0
                    && newPrice > 0
                    && savedPrice != newPrice
                ) {
                    // priceChanged only picks which event type reports the difference. It does not
                    // decide whether an event is posted.
                    if (priceChanged) {
                        dispatchCartEvent(CART_PRICE_CHANGED, null, null, null)
                    } else {
                        dispatchCartEvent(CART_UPDATED, null, null, null)
                    }
                }
                // The listener call a few steps below runs on every successful slot change.
                // updateCartState also calls the listener when the manager had no cart before, so
                // the listener can be called twice for the same slot.
                updateCartState(cart)
                emitCart(cart)
                deliverySlotListener?.onDeliverySlotChanged(cart.currentDeliverySlot)
                fromScreenSubject.onNext(if (screen != null) screen else "")
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
            }
    }

    @Synchronized
    fun addRecipeToCart(recipeId: String, sectionId: String): Single<Cart> {
        val paramsMap = MapBuilder<String, Any?>()
            .put("recipe_id", recipeId)
            .put("recipe_section_id", sectionId)
            .build()
        return service.addRecipe(paramsMap)
            .doOnSuccess { cart ->
                cart.updateType = ARTICLE_BACKEND_UPDATE
                updateCartState(cart)
                dispatchCartEvent(ORDERLINE_ADDED, cart, null, null)
                emitCart(cart)
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
            }
    }

    /**
     * Combines the confirmed count with the pending count and compares the sum with the item's
     * maxCount. Only SingleArticleItem and OrderArticle can pass. An unknown item returns false
     * without posting an event.
     */
    @Synchronized
    fun canAddMoreOf(articleId: String): Boolean {
        val item = findListItem(articleId)
        // Example: 3 in the cart plus 1 pending gives 4. With a maxCount of 4 the result is false,
        // and ERROR_PRODUCT_MAX_AMOUNT_REACHED is posted.
        val quantity = (getArticleCount(articleId) + pendingControl.getPendingQuantity(articleId))
        val positive =
            (item != null
                    && ((item is SingleArticleItem && quantity < item.maxCount)
                    || (item is OrderArticle && quantity < item.maxCount)))
        if (!positive && item != null) {
            bus.dispatch(
                ItemEvent(
                    ItemEvent.ItemEventType.ERROR_PRODUCT_MAX_AMOUNT_REACHED,
                    item
                )
            )
        }
        return positive
    }

    /**
     * Subscribes internally and returns nothing, so callers cannot cancel the request. The outcome
     * reaches them only as a bus event and a cartSubject emission.
     */
    fun clearCart() {
        service.clearShoppingCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    exceptionHandler.handle(throwable)
                    dispatchCartEvent(ORDERLINE_ALL_CLEARED_FAILED, null, null, null)
                },
                onSuccess = { cart ->
                    cart.updateType = ARTICLE_BACKEND_UPDATE
                    updateCartState(cart)
                    dispatchCartEvent(ORDERLINE_ALL_CLEARED, cart, null, null)
                    emitCart(cart)
                }
            )
    }

    /**
     * Returns 0 when there is no cart or when the article has no entry in articleAmount.
     */
    fun getArticleCount(articleId: String): Int {
        return cart?.articleAmount?.get(articleId) ?: 0
    }

    /**
     * Looks the id up in cart items first, then in replacement items, then in the article cache.
     * The first match wins, so a cart entry hides a cached article with the same id.
     */
    @Synchronized
    fun findListItem(productId: String): ListItem? {
        var result = cartItemsById[productId]
        if (result == null) {
            result = replacementItemsById.get(productId)
        }
        if (result == null) {
            result = storeControl.getCachedArticle(productId)
        }
        return result
    }

    /* articled id corresponds to articleAmount */
    @get:Synchronized
    val articleAmounts: MutableMap<String?, Int?>
        get() {
            // The property is copied to a local so that the whole calculation works on one cart,
            // even if updateCartState replaces it meanwhile.
            val cart = cart
            val result: MutableMap<String?, Int?> = HashMap<String?, Int?>()
            if (cart == null) {
                return result
            }

            // Only articles that carry the UNAVAILABLE decorator are counted. Each id starts at 0
            // and gains its QUANTITY decorator value when present, so repeated ids add up. For
            // example, two entries with quantities 2 and 3 give 5.
            cart.articles.asSequence()
                .filter { it.hasDecorator(Decorator.Type.UNAVAILABLE) }.forEach {
                        if (!result.containsKey(it.id)) {
                            result.put(it.id, 0)
                        }
                        var amount = result.get(it.id)!!
                        val qtyDecorator = it.getDecorator<QuantityDecorator>(Decorator.Type.QUANTITY)
                        result.put(it.id, if (qtyDecorator != null) amount + qtyDecorator.quantity else amount)
                    }

            return result
        }

    fun hasCart(): Boolean = cart != null

    /**
     * Does nothing when no add has failed since the last success.
     */
    fun retryPendingAdd() {
        performPendingAdd(pendingProductId)
    }

    fun emitFromScreen(fromScreen: String) {
        fromScreenSubject.onNext(fromScreen)
    }

    /**
     * Issues a single group removal for combinedId but posts one event per original order line.
     * Every event carries the first article id of the first line. An empty list posts no events.
     */
    fun removeMultipleOrderLines(
        combinedId: String,
        originalOrderLines: List<OrderLine>,
    ): Single<Cart> {
        val firstOrderLine: OrderLine? = originalOrderLines.firstOrNull()
        // Null when the list, the first line's items or the first item is missing. Events still go
        // out, with a null article id.
        val firstArticleId: String? = firstOrderLine?.items?.firstOrNull()?.id

        val paramsMap = MapBuilder<String, Any?>().put("group_id", combinedId).build()
        return service.removeGroup(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { cart ->
                cart.updateType =
                    ARTICLE_BACKEND_UPDATE
                updateCartState(cart)
                for (orderLine in originalOrderLines) {
                    dispatchCartEvent(ORDERLINE_REMOVED, cart, firstArticleId, orderLine.id)
                }
                emitCart(cart)
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
                for (orderLine in originalOrderLines) {
                    dispatchCartEvent(ORDERLINE_REMOVE_FAILED, null, firstArticleId, orderLine.id)
                }
            }
            .doOnDispose({
                for (orderLine in originalOrderLines) {
                    dispatchCartEvent(ORDERLINE_REMOVED, cart, firstArticleId, orderLine.id)
                }
            })
    }

    /**
     * Removes the order line's group on the server. The article id is attached to the events only
     * when the line has exactly one item; with zero or several items it stays null.
     */
    fun removeOrderLine(orderLine: OrderLine): Single<Cart> {
        val items = orderLine.items
        var possibleArticleId = (if (items != null && items.size == 1)
            items.firstOrNull()
                ?.id
        else
            null)
        val paramsMap = MapBuilder<String, Any?>().put("group_id", orderLine.id).build()
        return service.removeGroup(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { cart ->
                cart.updateType =
                    ARTICLE_BACKEND_UPDATE
                updateCartState(cart)
                dispatchCartEvent(ORDERLINE_REMOVED, cart, possibleArticleId, orderLine.id)
                emitCart(cart)
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
                dispatchCartEvent(ORDERLINE_REMOVE_FAILED, null, possibleArticleId, orderLine.id)
            }
            .doOnDispose({ dispatchCartEvent(ORDERLINE_REMOVED, cart, possibleArticleId, orderLine.id) })
    }

    /**
     * On USER_INFO_UPDATED the cart is refreshed, and on both USER_INFO_UPDATED and LOGIN_OK a
     * pending add is retried. The retry happens only when the session holds an access token,
     * because without one the add would fail again.
     */
    @Subscribe
    fun onAccountEvent(event: UserEvent) {
        Timber.d("onAccountEvent() called with: $event")
        if (event.type == EventType.USER_INFO_UPDATED) refreshCart()
        val type = event.type
        if (type == EventType.USER_INFO_UPDATED || type == EventType.LOGIN_OK) {
            if (sessionInfoManager.hasAccessToken()) {
                retryPendingAdd()
            }
        }
    }

    /**
     * A confirmed checkout reloads the cart from the server, and the reloaded cart is posted as
     * CART_UPDATED.
     */
    @Subscribe
    fun onCheckoutEvent(event: CheckoutEvent) {
        if (event.type === CheckoutEventType.CHECKOUT_CONFIRMED) {
            refreshCart()
        }
    }

    /**
     * Turns server error codes into cart error events that carry the current cart, which may be
     * null. Codes not listed are ignored.
     */
    @Subscribe
    fun onErrorEvent(event: ErrorEvent) {
        Timber.d("onErrorEvent() called with: $event")
        val currentCart = cart
        when (event.errorInfo.code) {
            CART_LOCKED ->
                dispatchCartEvent(ERROR_CART_LOCKED, currentCart, null, null)

            CART_LOCK_EXPIRED ->
                dispatchCartEvent(ERROR_CART_LOCK_EXPIRED, currentCart, null, null)

            CART_EMPTY ->
                dispatchCartEvent(ERROR_CART_EMPTY, currentCart, null, null)

            CART_STALE ->
                dispatchCartEvent(ERROR_CART_STALE, currentCart, null, null)

            CART_USER_INCOMPLETE ->
                dispatchCartEvent(ERROR_CART_USER_INCOMPLETE, currentCart, null, null)

            // These two cases build the CartEvent directly so that the ErrorInfo travels with it,
            // instead of going through dispatchCartEvent.
            CART_HAS_ISSUES ->
                bus.dispatch(CartEvent(ERROR_CART_HAS_ISSUES, currentCart, event.errorInfo))

            CART_UNAVAILABLE_PRODUCTS ->
                bus.dispatch(
                    CartEvent(
                        ERROR_CART_UNAVAILABLE_PRODUCTS,
                        currentCart,
                        event.errorInfo
                    )
                )

            else -> {}
        }
    }

    /**
     * Mirrors addArticle for removal, but returns the updated cart and has no optimistic or
     * pending path. Every failure posts ORDERLINE_REMOVE_FAILED.
     */
    fun removeArticle(
        productId: String,
        id: String?,
        count: Int,
        sellingUnitContexts: SellingUnitMutationContext?,
    ): Single<Cart> {
        val paramsMap = MapBuilder<String?, Any?>()
            .put("product_id", productId)
            .put("count", count)
            .put("selling_unit_contexts", sellingUnitContexts)
            .build()
        return service.removeProduct(paramsMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { cart ->
                cart.updateType =
                    ARTICLE_BACKEND_UPDATE
                updateCartState(cart)
                dispatchCartEvent(ORDERLINE_REMOVED, cart, productId, id)
                emitCart(cart)
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
                dispatchCartEvent(ORDERLINE_REMOVE_FAILED, null, productId, id)
            }
            .doOnDispose({ dispatchCartEvent(ORDERLINE_REMOVED, cart, productId, id) })
    }

    /**
     * With fresh set to false the cart is still stored and emitted, but no CART_UPDATED event is
     * posted.
     */
    fun retrieveShoppingCart(fresh: Boolean = true): Single<Cart> {
        return service.getShoppingCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { cart ->
                updateCartState(cart)
                if (fresh) {
                    dispatchCartEvent(CART_UPDATED, cart, null, null)
                }
                emitCart(cart)
            }
            .doOnError { e ->
                exceptionHandler.handle(e)
            }
    }

    /**
     * Only fetches the value. It does not touch the stored cart and posts no events.
     */
    fun retrieveUserSlotMinimumOrder(): Single<UserSlotMinimumOrderValue> {
        return service.getUserSlotMinimumOrderValue()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                exceptionHandler.handle(e)
            }
    }

    /**
     * Allows optimistic handling only while there is no network connection. In that state any one
     * of three conditions is enough: the item is unknown, the item can operate optimistically, or
     * it has no pending quantity.
     */
    private fun canApplyOptimistically(articleId: String): Boolean {
        if (!AndroidUtils.isNetworkConnected(context)) {
            val cached = findListItem(articleId)
            val isOptimisticItem = (cached == null
                    || cached.canOperateOptimistically()
                    || pendingControl.hasNoPending(articleId))
            if (isOptimisticItem) {
                return true
            }
        }
        return false
    }

    /**
     * Every event built here gets the article and order line ids through withDeliverySlot. Callers
     * pass null for ids they do not have.
     */
    private fun dispatchCartEvent(
        eventType: CartEventType,
        cart: Cart?,
        firstArticleId: String?,
        orderLineId: String?,
    ) {
        bus.dispatch(
            CartEvent(eventType, cart).withDeliverySlot(firstArticleId, orderLineId)
        )
    }

    private fun emitCart(cart: Cart) {
        cartSubject.onNext(cart)
    }

    /**
     * Runs the add on a scheduler backed by the injected executor instead of io. A repeated
     * failure is only logged, but addArticle's error path will have stored the id again by then.
     */
    private fun performPendingAdd(productId: String?) {
        if (productId != null) {
            Timber.d("performing pending add for id: $productId")
            addArticle(
                productId,
                null,
                scheduler = Schedulers.from(executor)
            )
                .subscribeBy(
                    onError = { Timber.e("Error performing pending add for id: $productId.") },
                )
        }
    }

    /**
     * The returned Disposable is dropped by both callers, so the refresh runs to completion on its
     * own.
     */
    private fun refreshCart(): Disposable {
        return retrieveShoppingCart()
            .subscribeBy(
                onError = { Timber.e("Error refreshing shopping cart.") }
            )
    }

    /**
     * When given null it clears the cart and returns, leaving the maps and the saved total as they
     * were. The next non-null cart then counts as an initial one again.
     */
    @Synchronized
    private fun updateCartState(newCart: Cart?) {
        // True when there was no cart before this update, which is the case that makes the
        // listener receive the cart's current slot.
        val initialized = this.cart == null
        this.cart = newCart
        if (newCart == null) {
            return
        }
        // Cart items are replaced wholesale, so articles that have left the cart stop resolving
        // through this map.
        cartItemsById.clear()
        val listItemTypeFilter = ListItemTypeFilter()
        for (item in newCart.articles) {
            cartItemsById.put(item.id, item)
            if (item.hasDecorator(Decorator.Type.UNAVAILABLE)) {
                val decorator: UnavailableDecorator? =
                    item.getDecorator<UnavailableDecorator>(Decorator.Type.UNAVAILABLE)
                // A null decorator or an empty replacement list both become null, which skips the
                // loop below. Only replacements that pass ListItemTypeFilter are stored.
                val replacements = if (decorator != null)
                    decorator.replacements.let{ if(it.isNullOrEmpty()) null else it }
                else
                    null
                replacements?.asSequence()?.filter(listItemTypeFilter)?.forEach {
                        replacementItemsById[it.id] = it
                    }
            }
        }
        if (initialized) {
            deliverySlotListener?.onDeliverySlotChanged(newCart.currentDeliverySlot)
        }
        // Saved last, so it is available for the next setDeliverySlot comparison.
        checkoutTotalPrice.set(newCart.checkoutTotalPrice)
    }
}
