/*
 * Drives a single product tile in the cart. Binding stores the article, serializes it with Gson
 * and passes the JSON to the view with feature toggles, the screen descriptor and the tracking
 * contexts. Quantity changes, adds and replacements of unavailable articles all go through
 * CartOperations. A replacement first removes the unavailable order line and adds the chosen item
 * only after that removal completes. Every analytics event gets the shared contexts and screen
 * descriptor, so setListContext and setPositionInfo must run before the actions that read them,
 * and most actions return early until bindProduct has stored an item.
 */
package app.binding

import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.cart4.CartOperations
import app.delivery.AppUtils
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.google.gson.Gson
import com.raltarel.android.model.decorators.Decorator.Type
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.listitems.SingleArticleItem
import extensions.nonNullPair

class CartProductPresenter(
    private val cartOps: CartOperations,
    private val tracker: AnalyticsTracker,
    private val features: FeatureFlags,
    private val gson: Gson
) : WeakViewPresenter<ProductView>() {

    private var currentItem: SingleArticleItem? = null
    private var replacementItem: ReplaceableItem? = null
    private var ids: AppUtils.ProductIdPair? = null
    private var screenDescriptor: ScreenDescriptor? = null
    private val trackingContexts = ArrayList<ContextDescriptor>()

    /**
     * Registered on cartOps in showProduct and cleared in detach; only a finished add acts,
     * sending a tile-view event for the bound item paired with its unavailable decorator.
     */
    private val cartListener = object : CartOperations.CartUiListener {

        override fun onAddError() = Unit

        override fun onCartMismatch() = Unit

        override fun onAddStarted() = Unit

        override fun onItemAddFinished() {
            val product = currentItem
            nonNullPair(product?.id, getUnavailableDecorator()) { productId, decorator ->
                trackTileViewed(productId, decorator)
            }
        }

        override fun onProductChanged() = Unit
    }

    /**
     * Replacements of the bound item's unavailable decorator are searched first, then the order's
     * articles.
     */
    private fun findListItem(id: String): ListItem? {
        return findReplacementArticle(id) ?: cartOps.findOrderArticle(id)
    }

    private fun findReplacementArticle(id: String): SingleArticleItem? {
        // A match that is not a SingleArticleItem casts to null, so that id falls through to the
        // order lookup.
        return getUnavailableDecorator()?.replacements?.firstOrNull { it.id == id } as? SingleArticleItem
    }

    private fun buildRemoveProductEvent(item: ReplaceableItem): EventBuilder {
        return EventBuilder(ActionType.REMOVE_PRODUCT)
            .putParam("product_id", item.itemId, true)
            .also { event -> applyTrackingContext(event) }
    }

    /**
     * Null when nothing is bound; the bound item's own decorator wins, otherwise the cart's item
     * with the same id is checked.
     */
    private fun getUnavailableDecorator(): UnavailableDecorator? {
        val item = currentItem ?: return null
        return item.getDecorator(Type.UNAVAILABLE) as UnavailableDecorator?
            ?: cartOps
                .findItem(item.id)
                ?.getDecorator(Type.UNAVAILABLE) as UnavailableDecorator?
    }

    private fun showProduct(article: SingleArticleItem, animate: Boolean) {

        cartOps.uiListener = cartListener

        // These contexts are attached to every event built here and are also handed to the view.
        trackingContexts.addAll(EventContexts.decoratorContexts(article.uniqueDecorators))

        val json = gson.toJson(article)
        view?.showProductJson(json, animate, features.featureToggles(), screenDescriptor, trackingContexts)
    }

    private fun trackTileViewed(id: String, decorator: UnavailableDecorator) {

        val event = EventBuilder(ActionType.VIEW_TILE)
            .putParam("product_id", id, true)
            .addListener(EventContexts.unavailabilityContext(id, decorator))
            .also { event -> applyTrackingContext(event) }
            .build()

        tracker.trackAction(event)
    }

    /**
     * If the cart still holds the unavailable article, its order line is removed with a tracked
     * remove event and the item is added only after removal succeeds; a failed removal is dropped
     * and nothing is added. Otherwise the item is added straight away.
     */
    private fun replaceUnavailable(item: ListItem, quantity: Int, unavailable: ReplaceableItem) {
        if (cartOps.hasUnavailableArticle(unavailable.itemId)) {

            val event = buildRemoveProductEvent(unavailable)

            cartOps
                .removeArticleFromOrderLines(unavailable.itemId, event)
                .subscribeBy(onError = ReplacementErrorIgnorer) {
                    addToCart(item, quantity)
                }
                .addTo(disposables)

        } else {
            addToCart(item, quantity)
        }
    }

    private fun addDisplayPositions(event: EventBuilder) {

        // A value of -1 means unknown and that parameter is left out; for example product 3 with
        // count -1 puts only display_position=3.
        val ids = this.ids ?: return

        if (ids.product != -1) {
            event.putParam("display_position", ids.product)
        }
        if (ids.count != -1) {
            event.putParam("num_display_positions", ids.count)
        }
    }

    private fun applyTrackingContext(event: EventBuilder) {
        trackingContexts.forEach { event.addListener(it) }
        event.setScreenDescriptor(screenDescriptor)
    }

    private fun addToCart(item: ListItem, qty: Int) {
        cartOps.addItemToCart(item, qty)
    }

    fun getCurrentItemId(): String? {
        return currentItem?.itemId
    }

    /**
     * Returns the same list instance that events and the view receive.
     */
    fun getDecorators(): MutableList<ContextDescriptor> {
        return trackingContexts
    }

    /**
     * Shows replacements only when the bound item, or the cart's item with its id, has an
     * unavailable decorator with a non-empty replacement list; any missing piece returns silently.
     */
    fun notifyReplacements() {
        val currentArticle = currentItem ?: return
        val cartArticle = if (currentArticle.hasDecorator(Type.UNAVAILABLE)) {
            currentArticle
        } else {
            cartOps.findItem(currentArticle.id) ?: return
        }
        val replacements = (cartArticle.getDecorator(Type.UNAVAILABLE) as UnavailableDecorator?)
            ?.replacements ?: return
        if (replacements.isEmpty()) return
        val screenId = screenDescriptor?.id?.name
        view?.showReplacements(cartArticle, screenId)
    }

    fun showCurrentProduct() {
        view?.showSingleArticle(currentItem ?: return)
    }

    fun bindProduct(product: SingleArticleItem, animate: Boolean) {
        currentItem = product
        showProduct(product, animate)
    }

    /**
     * The open event is tracked with display positions and contexts before the view shows the
     * features.
     */
    fun openProductWithFeatures(articleId: String, features: List<String>) {

        EventBuilder(ActionType.OPEN_PRODUCT)
            .putParam("product_id", articleId, true)
            .also { event ->
                addDisplayPositions(event)
                applyTrackingContext(event)
            }
            .also { tracker.trackAction(it.build()) }

        view?.showProductFeatures(articleId, features)
    }

    fun changeQuantity(productId: String, qty: Int) {

        // A bound item is required even when productId names a different article.
        val currentItem = currentItem ?: return

        if (currentItem.id == productId) {
            cartOps.updateQuantity(currentItem, qty)
        } else {
            // Other ids, such as a replacement article, resolve through findListItem; unknown ids
            // are ignored.
            val item = findListItem(productId) ?: return
            cartOps.updateQuantity(item, qty)
        }
    }

    /**
     * Removes the article's order line without a tracking event; errors are discarded.
     */
    fun fetchProduct(articleId: String) {
        cartOps.removeArticleFromOrderLines(articleId)
            .subscribeBy(onError = ArticleErrorIgnorer)
            .addTo(disposables)
    }

    fun setPositionInfo(ids: AppUtils.ProductIdPair?) {
        this.ids = ids
    }

    // The extras are not used by this presenter.
    fun bindExtras(listener: ImmutableArticleTileListener?) = Unit

    fun setListContext(context: ScreenDescriptor?) {
        this.screenDescriptor = context
    }

    fun setReplacementItem(unavailableItem: ReplaceableItem) {
        replacementItem = unavailableItem
    }

    /**
     * Clears the cart listener and disposes pending subscriptions before the base detach.
     */
    override fun detach() {
        cartOps.uiListener = null
        disposables.dispose()
        super.detach()
    }

    /**
     * Acts only when unavailableArticleId is the bound item, which is then removed and replaced by
     * productId's item.
     */
    fun replaceWithAlternative(productId: String, qty: Int, unavailableArticleId: String) {

        val currentProduct = currentItem ?: return

        if (currentProduct.id != unavailableArticleId) return
        val item = findListItem(productId) ?: return

        replaceUnavailable(item, qty, currentProduct)
    }

    /**
     * Only the bound item can be added; a stored replacementItem turns the add into a replacement
     * of that unavailable item, otherwise it is a plain add.
     */
    fun replaceOrAddToCart(productId: String, qty: Int) {

        val item = currentItem ?: return
        if (item.id != productId) return

        replacementItem?.let { unavailable ->
            replaceUnavailable(item, qty, unavailable)
        } ?: kotlin.run {
            addToCart(item, qty)
        }
    }

    /**
     * No-op error handlers: failures of the cart calls are dropped with no retry or view feedback.
     */
    private object ArticleErrorIgnorer : (Throwable) -> Unit {
        override fun invoke(error: Throwable) = Unit
    }

    private object ReplacementErrorIgnorer : (Throwable) -> Unit {
        override fun invoke(error: Throwable) = Unit
    }
}
