/*
 * Runs add and remove requests against the shopping cart manager and reports progress through
 * three listener interfaces. Each request is first checked for cart capacity, optimistic
 * eligibility and network connectivity. In optimistic mode a product event goes onto the
 * main-thread bus and the listeners hear before the backend call, so screens update at once;
 * otherwise the same notices wait for the backend result. The exposed cart stream overlays the
 * pending tracker's unconfirmed changes onto the manager's cart, so quantities, line prices and
 * totals already include them. Listener fields and the optimistic flag are mutable state read both
 * at call time and later inside Rx callbacks.
 */
package app.cart4

import android.annotation.SuppressLint
import android.content.Context
import account.PendingCartTracker
import app.analytics2.AnalyticsTracker
import app.cart.Cart
import app.cart2.ShoppingCartManager
import app.cart3.ItemEvent
import app.cart3.ItemEvent.ItemEventType
import app.delivery.SellingUnitMutationContextParser
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.ui.AndroidUtils
import app.ui.MainThreadBus
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContext
import com.raltarel.android.model.CartUpdateType
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ArticleBundle
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.listitems.SaleableItem
import com.raltarel.android.model.listitems.SingleArticleItem
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Business logic for cart management: add/remove items with optimistic updates and cart queries.
 * Delegates actual cart API calls and state to [ShoppingCartManager]; keeps listeners, context
 * resolution, and optimistic-state decisions here.
 */
class CartOperations(
    private val context: Context,
    private val pendingControl: PendingCartTracker,
    private val cartControl: ShoppingCartManager,
    private val analyticsHelper: AnalyticsTracker,
    private val eventBus: MainThreadBus,
    private val basketContextUtils: SellingUnitMutationContextParser
) {

    /**
     * Receives add-side progress; may be null, in which case every notice is silently skipped.
     */
    var uiListener: CartUiListener? = null
    var removalListener: ItemRemovalListener? = null
    /**
     * Set only through setOptimisticListener; told each time an optimistic or network check fails.
     */
    private var optimisticListener: OptimisticStateListener? = null
    /**
     * When false, add and remove notices are held back until the backend answers instead of firing
     * up front.
     */
    private var optimisticEnabled: Boolean = true

    /**
     * The checks short-circuit left to right, so a later check and its listener callback run only
     * if the earlier ones passed.
     */
    private fun canAddItem(item: SaleableItem): Boolean {
        return isItemInCart(item.itemId) && isOptimisticallyAllowed(item) && isNetworkAvailable
    }

    private fun canRemoveItem(item: SaleableItem): Boolean {
        return isRemoveOnlyAllowed(item) && isOptimisticallyAllowed(item) && isNetworkAvailable
    }

    /**
     * Passes when cartControl.canAddMoreOf reports true; otherwise the UI listener hears
     * onCartMismatch as a side effect of the check.
     */
    private fun isItemInCart(itemId: String): Boolean {
        val inCart: Boolean = cartControl.canAddMoreOf(itemId)
        if (!inCart) uiListener?.onCartMismatch()
        return inCart
    }

    /**
     * Read afresh on every access, and each failed read notifies the optimistic listener, so one
     * operation can report it more than once.
     */
    private val isNetworkAvailable: Boolean
        get() {
            val available: Boolean = AndroidUtils.isNetworkConnected(context)
            if (!available) optimisticListener?.onNetworkUnavailable()
            return available
        }

    /**
     * Fires the optimistic add notice before the backend call; in non-optimistic mode the
     * completion handler in addItemInternal sends onProductChanged instead.
     */
    private fun notifyProductAdded(item: SaleableItem) {
        if (!optimisticEnabled || !isOptimisticallyAllowed(item)) return

        eventBus.dispatch(ItemEvent(ItemEventType.PRODUCT_ADDED, item))
        uiListener?.onProductChanged()
    }

    private fun removeItemInternal(
        item: SaleableItem,
        quantity: Int = 1,
        mutationContext: SellingUnitMutationContext?,
        builder: AnalyticsTracker.EventBuilder? = null
    ): Completable {
        // The error Completable is returned without touching listeners beyond those the checks
        // themselves notified.
        if (!canRemoveItem(item)) return Completable.error(Throwable("Item can't be removed"))
        val itemId: String = item.itemId

        // These listener calls run when the method is called, not when the returned Completable is
        // subscribed.
        removalListener?.onRemoveStarted()
        if (optimisticEnabled && isOptimisticallyAllowed(item)) {
            eventBus.dispatch(ItemEvent(ItemEventType.PRODUCT_REMOVED, item))
            removalListener?.onRemoveSucceeded()
        }
        return cartControl.removeArticle(itemId, item.orderLineId, quantity, mutationContext)
            .doOnSuccess {
                if (builder != null) {
                    builder.putParam("new_quantity", cartControl.getArticleCount(itemId))
                    analyticsHelper.trackAction(builder.build())
                }
                // isOptimisticallyAllowed is evaluated again here, so it reflects the pending
                // state when the backend answers, not when the call was made.
                if (!isOptimisticallyAllowed(item) || !optimisticEnabled) {
                    removalListener?.onRemoveSucceeded()
                }
                removalListener?.onCartRefreshed()
            }
            .doOnError {
                // In optimistic mode no error notice is sent, because success was already
                // announced before the call.
                if (!isOptimisticallyAllowed(item) || !optimisticEnabled) {
                    removalListener?.onRemoveError()
                }
            }
            .ignoreElement()
    }

    private fun addItemInternal(
        item: SaleableItem,
        quantity: Int = 1,
        mutationContext: SellingUnitMutationContext? = null,
        builder: AnalyticsTracker.EventBuilder? = null
    ): Completable {
        // As with removal, the start notice and optimistic dispatch happen at call time, ahead of
        // subscription.
        if (!canAddItem(item)) return Completable.error(Throwable("Item can't be added"))
        uiListener?.onAddStarted()
        notifyProductAdded(item)
        val itemId: String = item.itemId
        // On a later error only onAddError is sent; no event reverses the optimistic PRODUCT_ADDED
        // dispatch.
        return cartControl.addArticle(itemId, item.orderLineId, quantity, mutationContext)
            .doOnComplete {
                if (builder != null) {
                    builder.putParam("new_quantity", cartControl.getArticleCount(itemId))
                    analyticsHelper.trackAction(builder.build())
                }
                if (!isOptimisticallyAllowed(item) || !optimisticEnabled) {
                    uiListener?.onProductChanged()
                }
                uiListener?.onItemAddFinished()
            }
            .doOnError { uiListener?.onAddError() }
    }

    /**
     * Overlays the pending, not yet confirmed quantity changes onto the given cart.
     */
    private fun applyOptimisticUpdates(
        cart: Cart,
        optimisticOperations: Map<String, List<PendingCartTracker.PendingCartEvent>>
    ): Cart {
        // The pending map is keyed by article id, and each entry lists that article's unconfirmed
        // events.
        if (optimisticOperations.isEmpty()) return cart

        // This copy is consumed below: each entry applied inside an existing line is removed, and
        // whatever remains becomes a new order line.
        val pending = optimisticOperations.toMutableMap()
        var optimisticCount = cart.totalCount ?: 0
        var optimisticPrice = cart.checkoutTotalPrice
        val decoratorOverrides = cart.decoratorOverrides?.toMutableMap()
        var updatedItems = cart.items

        val orderLinesToReplace = mutableListOf<String>()
        for ((key, value) in pending) {
            // Each event resolves to its own order line if that id is present in the cart;
            // otherwise to the last order line containing the article. Unresolved events are
            // dropped.
            val lineIds = mutableListOf<String?>()
            for (pendingEvent in value) {
                val candidate = pendingEvent.orderLineId
                val resolvedId = if (candidate != null && updatedItems.any { it.id == candidate }) {
                    candidate
                } else {
                    updatedItems.lastOrNull { existing ->
                        existing is OrderLine && existing.items.orEmpty().any { it.id == key }
                    }?.id
                }
                if (resolvedId != null) lineIds.add(resolvedId)
            }
            for (lineId in lineIds) {
                if (lineId != null) orderLinesToReplace.add(lineId)
            }
        }

        // For example, article A at price 150 with quantity 2 in line L plus a pending +1 gives
        // quantity 3, line price raised by 150, and totalCount and checkout price raised by 1 and
        // 150.
        val finalUpdatedItems = updatedItems.map { listItem ->
            if (listItem is OrderLine && orderLinesToReplace.contains(listItem.id)) {
                var orderLinePrice = listItem.displayPrice ?: 0
                val lineArticles = listItem.items?.map { article ->
                    if (article is OrderArticle && pending.containsKey(article.id)) {
                        val copiedArticle = OrderArticle(article)
                        val pendingQuantity =
                            pendingControl.getPendingQuantity(article.id, listItem.id)
                        val originalQ = copiedArticle.getDecorator<QuantityDecorator>(Decorator.Type.QUANTITY)?.quantity ?: 0
                        val quantityDecorator = QuantityDecorator(originalQ + pendingQuantity)
                        copiedArticle.decorators = copiedArticle.decorators?.map { decorator ->
                            if (decorator.type === Decorator.Type.QUANTITY) quantityDecorator else decorator
                        }?.toMutableList()
                        orderLinePrice += article.price * pendingQuantity
                        // If the cart has no decorator overrides, this map is null and the
                        // override update is skipped.
                        decoratorOverrides?.set(
                            article.id,
                            decoratorOverrides[article.id].orEmpty().map { item ->
                                if (item is QuantityDecorator) QuantityDecorator(item.quantity + pendingQuantity) else item
                            }
                        )
                        optimisticCount += pendingQuantity
                        optimisticPrice += pendingQuantity * article.price
                        // Removing the entry means a second matching line in the same pass keeps
                        // its original quantity for this article.
                        pending.remove(article.id)
                        copiedArticle
                    } else {
                        article
                    }
                }
                OrderLine(listItem, lineArticles, orderLinePrice)
            } else {
                listItem
            }
        }.toMutableList()

        // These are articles with pending changes but no resolvable line in the cart; they are
        // looked up in the manager and turned into standalone order lines.
        for ((key, _) in pending) {
            val rawArticle = cartControl.findListItem(key)
            val article = when (rawArticle) {
                is OrderArticle -> OrderArticle(rawArticle)
                is SingleArticleItem -> OrderArticle(rawArticle)
                else -> null
            }
            if (article == null) continue

            // Uses the article-wide pending quantity, so a net removal or zero for an article not
            // in the cart adds nothing.
            val quantity = pendingControl.getPendingQuantity(article.id)
            if (quantity <= 0) continue

            val updatedDecorators = article.decorators?.map { decorator ->
                if (decorator.type === Decorator.Type.QUANTITY) QuantityDecorator(quantity) else decorator
            }?.toMutableList()
            article.decorators = updatedDecorators
            val newOrderLine = OrderLine(listOf(article), article.price * quantity, null)
            // The new line takes the article id as its id, which lets later events for the same
            // article resolve to it.
            newOrderLine.id = key
            newOrderLine.decorators = updatedDecorators
            finalUpdatedItems.add(newOrderLine)
            optimisticCount += quantity
            optimisticPrice += quantity * article.price
        }
        // This sets the flag on the new cart only; the incoming cart is left as it is.
        return Cart(
            cart,
            optimisticCount,
            optimisticPrice,
            finalUpdatedItems,
            decoratorOverrides
        ).also { it.updateType = CartUpdateType.ARTICLE_OPTIMISTIC_UPDATE }
    }

    fun isOptimisticallyAllowed(product: SaleableItem): Boolean {
        // Passes when the product supports optimistic operation or when nothing is pending, so any
        // pending change blocks products that lack support.
        val allowed = product.canOperateOptimistically() || !pendingControl.hasPendingProducts()
        if (!allowed) optimisticListener?.onOptimisticBlocked()
        return allowed
    }

    fun isRemoveOnlyAllowed(item: SaleableItem): Boolean {
        // The optimistic flag has no effect on this check; it depends only on the item.
        val allowed: Boolean = item.isRemoveOnlyAllowed()
        if (!allowed) removalListener?.onRemoveOnlyChecked()
        return allowed
    }

    fun findItem(articleId: String): ListItem? = cartControl.findListItem(articleId)

    /**
     * combineLatest emits nothing until both the cart and the pending stream have emitted once,
     * then recomputes the overlay when either changes. Each read builds a new Observable.
     */
    val cartObservable: Observable<Cart>
        get() = Observable.combineLatest(
            cartControl.cartObservable,
            pendingControl.observePending()
        ) { cart, optimisticOperations -> applyOptimisticUpdates(cart, optimisticOperations) }

    /**
     * Passed straight through from the manager, without the pending overlay.
     */
    val itemCountObservable: Observable<Int>
        get() = cartControl.quantityObservable

    /**
     * Searches the manager's current cart snapshot by list item id and returns null when no cart
     * is loaded.
     */
    fun findOrderArticle(productId: String): ListItem? {
        val cart: Cart? = cartControl.cart
        return cart?.articles?.firstOrNull { it.id == productId }
    }

    fun findOrderLine(orderLineId: String): OrderLine? {
        val cart: Cart? = cartControl.cart
        return cart?.getOrderLineById(orderLineId)
    }

    fun findOrderLines(orderLineId: String): List<OrderLine>? {
        val cart: Cart? = cartControl.cart
        return cart?.getOrderLinesByCombinedId(orderLineId)
    }

    /**
     * Matches on itemId rather than id, and returns false when there is no cart or article list.
     */
    fun hasUnavailableArticle(productId: String): Boolean {
        return cartControl.cart
            ?.articles
            ?.any { it.itemId == productId && it.hasDecorator(Decorator.Type.UNAVAILABLE) }
            ?: false
    }

    fun removeCombinedOrderLines(
        builder: AnalyticsTracker.EventBuilder?,
        combinedId: String,
        originalOrderLines: List<OrderLine>
    ): Single<Cart> {
        // Every line must pass all the removal checks; the first failure stops evaluation and
        // nothing is sent to the backend.
        val canRemoveAll: Boolean = originalOrderLines.all { canRemoveItem(it) }
        if (!canRemoveAll) return Single.error<Cart>(Exception("Can't remove item"))
        // No optimistic event is dispatched here; success is reported only after the manager
        // returns the updated cart.
        removalListener?.onRemoveStarted()
        return cartControl.removeMultipleOrderLines(combinedId, originalOrderLines)
            .doOnSuccess {
                if (builder != null) analyticsHelper.trackAction(builder.build())
                removalListener?.onRemoveSucceeded()
                removalListener?.onCartRefreshed()
            }
            .doOnError { removalListener?.onRemoveError() }
    }

    /**
     * Fire-and-forget: errors are swallowed, the subscription is not kept and cannot be cancelled,
     * and callers learn the outcome only through the listeners.
     */
    @SuppressLint("CheckResult")
    fun addItemToCart(
        item: SaleableItem,
        quantity: Int = 1,
        contextString: String? = null,
        builder: AnalyticsTracker.EventBuilder? = null
    ) {
        addItemInternal(item, quantity, basketContextUtils.parse(contextString), builder)
            .subscribeBy(onError = {})
    }

    fun addItemById(itemId: String, quantity: Int, contextString: String?): Completable {
        // A null lookup yields an error Completable with no message and no listener notice.
        val item: SaleableItem = findItem(itemId) as SaleableItem? ?: return Completable.error(Throwable())
        return addItemInternal(item, quantity, basketContextUtils.parse(contextString))
    }

    fun removeOrderLine(builder: AnalyticsTracker.EventBuilder?, orderLine: OrderLine): Single<Cart> {
        if (!canRemoveItem(orderLine)) return Single.error<Cart>(Exception("Can't remove item"))

        removalListener?.onRemoveStarted()
        return cartControl.removeOrderLine(orderLine)
            .doOnSuccess {
                if (builder != null) analyticsHelper.trackAction(builder.build())
                removalListener?.onRemoveSucceeded()
                removalListener?.onCartRefreshed()
            }
            .doOnError { removalListener?.onRemoveError() }
    }

    /**
     * Like addItemById, this takes no analytics builder, so no action is tracked.
     */
    fun removeItemById(itemId: String, quantity: Int, contextString: String?): Completable {
        val item: SaleableItem = findItem(itemId) as SaleableItem? ?: return Completable.error(Throwable())
        return removeItemInternal(item, quantity, basketContextUtils.parse(contextString))
    }

    /**
     * Remove a non-combined item from the basket
     */
    @SuppressLint("CheckResult")
    fun removeItem(
        item: SaleableItem,
        quantity: Int = 1,
        contextString: String? = null,
        builder: AnalyticsTracker.EventBuilder? = null
    ) {
        // Same fire-and-forget pattern as addItemToCart, with the outcome reported only through
        // the removal listener.
        removeItemInternal(item, quantity, basketContextUtils.parse(contextString), builder)
            .subscribeBy(onError = {})
    }

    /**
     * Brings the item's quantity in the cart to [quantity] by adding or removing the difference.
     */
    fun updateQuantity(item: SaleableItem, quantity: Int) {
        // For example, a current quantity of 2 and a target of 5 adds 3; a target of 0 removes 2;
        // an equal target does nothing. No context or analytics is passed.
        val current = findItem(item.itemId)?.getQuantity() ?: 0
        when {
            quantity > current -> addItemToCart(item, quantity - current)
            quantity < current -> removeItem(item, current - quantity)
        }
    }

    /**
     * Removes the order lines in which the given article is marked unavailable.
     */
    fun removeArticleFromOrderLines(
        articleId: String,
        builder: AnalyticsTracker.EventBuilder? = null
    ): Single<Cart> {
        // Reads the synchronous snapshot, so lines marked unavailable after this point are not
        // included.
        val currentCart: Cart =
            cartControl.cart ?: return Single.error<Cart>(Exception("Could not get cart"))

        val allOrderLines: List<OrderLine> = currentCart.items.filterIsInstance<OrderLine>()
        val orderLines: List<OrderLine> = allOrderLines.filter { orderLine ->
            orderLine.items.orEmpty().any {
                it.id == articleId && it.hasDecorator(Decorator.Type.UNAVAILABLE)
            }
        }

        // The empty case is an error, so callers cannot tell 'nothing to remove' from a failure by
        // success alone.
        if (orderLines.isEmpty()) return Single.error<Cart>(Exception("OrderArticle not found"))

        // The fold chains the removals one after another. Each removeOrderLine call, with its
        // checks and listener notices, runs only once the previous one has finished. A failed line
        // is replaced by the previous cart so later lines still run. The result is the cart from
        // the last successful removal, or the starting cart.
        return orderLines.fold(
            Single.just(currentCart),
            { acc, orderLine ->
                acc.flatMap { previousCart ->
                    removeOrderLine(builder, orderLine).onErrorResumeNext { Single.just(previousCart) }
                }
            }
        )
    }

    fun setQuantityLimit(quantityLimit: Int) {
        // Forwards the limit to the manager's quantity emission.
        cartControl.emitQuantity(quantityLimit)
    }

    fun setOptimisticListener(listener: OptimisticStateListener?) {
        optimisticListener = listener
    }

    fun setOptimisticEnabled(enabled: Boolean) {
        // Takes effect for later operations and for callbacks of operations still in flight, since
        // those read the flag again.
        optimisticEnabled = enabled
    }

    fun addRecipeSection(
        recipeId: String,
        sectionId: String,
        articleIds: List<String>,
        screenDescriptor: ScreenDescriptor?,
        contextDescriptor: ContextDescriptor?,
        articlesAnalyticsInfo: List<Map<String, Any>>
    ): Completable {
        // The start notice fires at call time, while the backend call runs on the io scheduler.
        uiListener?.onAddStarted()

        val analyticsBuilder = AnalyticsTracker.EventBuilder(ActionType.ADD_PRODUCTS)
            .putParam("product_ids", articlesAnalyticsInfo, true)
            .setScreenDescriptor(screenDescriptor)
            .addListener(contextDescriptor)

        // observeOn places the completion and error callbacks below on the main thread.
        return cartControl.addRecipeToCart(recipeId, sectionId)
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                analyticsHelper.trackAction(analyticsBuilder.build())
                uiListener?.onProductChanged()

                // Unlike single-item adds, the bundle event is sent only after the backend
                // confirms, regardless of the optimistic flag.
                eventBus.dispatch(
                    ItemEvent(ItemEventType.PRODUCT_BUNDLE_ADDED, ArticleBundle(articleIds.toSet()))
                )
            }
            .doOnError { uiListener?.onAddError() }
    }

    // ---- recipe details (rcd): ui/feature/recipe/RecipeDetailsViewModel ----

    /** The cart after each change (optimistic, backend or refresh), the current one first. */
    fun observeCart(): Observable<Cart> = cartControl.cartObservable

    /** [listener] hears onCartLoaded each time a cart arrives, until the returned subscription is disposed. */
    fun addListener(listener: CartListener): Disposable =
        cartControl.cartObservable.subscribe { listener.onCartLoaded() }

    interface CartListener {
        fun onCartLoaded()
        fun onCartUpdating()
        fun onCartUpdated()
        fun onCartEnabled()
        fun onCartDisabled()
    }

    // ---- end of rcd members ----

    interface CartUiListener {
        /**
         * Sent after a backend add completes, in either mode.
         */
        fun onItemAddFinished()
        /**
         * Sent before the call for optimistic adds, after completion for non-optimistic adds, and
         * after a recipe section is added.
         */
        fun onProductChanged()
        fun onAddStarted()
        fun onAddError()
        /**
         * Sent when canAddMoreOf reports false during an add check.
         */
        fun onCartMismatch()
    }

    interface ItemRemovalListener {
        fun onRemoveStarted()
        fun onRemoveSucceeded()
        fun onRemoveError()
        fun onCartRefreshed()
        /**
         * Sent whenever an item fails isRemoveOnlyAllowed, including each line checked in combined
         * removal.
         */
        fun onRemoveOnlyChecked()
    }

    /**
     * Both callbacks come from the checks themselves, so a single request can trigger them several
     * times.
     */
    interface OptimisticStateListener {
        fun onOptimisticBlocked()
        fun onNetworkUnavailable()
    }
}
