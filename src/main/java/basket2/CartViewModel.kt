/*
 * Turns basket actions into CartOperations calls, each with an analytics event tied to one shared
 * cart screen descriptor. Articles and order lines are looked up by id first, and an unknown id
 * makes the call do nothing. An order line id, when given, wraps the article so the change targets
 * that line. The two order-line removal chains get empty error handlers and the view model's
 * disposables. publishItem hands a found article to observers of replaceableItem.
 */
package basket2

import app.analytics2.AnalyticsTracker.EventBuilder
import androidx.lifecycle.LiveData
import app.cart4.CartOperations
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.ArticleOrderLine
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.model.listitems.SaleableItem
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ScreenType
import hw.a
import hw.m
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class CartViewModel(
    private val cartInteractor: CartOperations,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {
    /**
     * Backs replaceableItem, which exposes it only as LiveData so outside callers cannot set
     * values.
     */
    private val replaceableItemEvent = SingleLiveEvent<ReplaceableItem>()
    private val cartSource = EventBuilder(ScreenType.CART).buildScreen()
    val replaceableItem: LiveData<ReplaceableItem>
        get() = replaceableItemEvent

    /**
     * Adds the product id, then an unavailability context only when the item has an unavailable
     * decorator, then contexts for its decorators, with none added when decorators is null.
     */
    private fun buildCartEvent(item: ListItem, action: ActionType): EventBuilder =
        EventBuilder(action)
            .setScreenDescriptor(cartSource)
            .putParam("product_id", item.id, true)
            .also { eventBuilder ->
                item.unavailableDecorator?.let {
                    eventBuilder.addListener(
                        EventContexts.unavailabilityContext(item.id, it)
                    )
                }

                EventContexts.addDecoratorContexts(
                    eventBuilder,
                    item.decorators ?: emptyList()
                )
            }

    fun addArticle(
        articleId: String,
        amount: Int,
        type: String?,
        orderlineId: String?
    ) {
        // An unknown article id ends the call with no event and no cart change.
        val item = cartInteractor.findItem(articleId) ?: return

        val event = buildCartEvent(item, ActionType.ADD_PRODUCT)

        // With an order line id the article is wrapped so the change applies to that line;
        // otherwise the bare item is used.
        val saleableItem: SaleableItem = orderlineId?.let {
            ArticleOrderLine(item, orderlineId)
        } ?: item

        cartInteractor.addItemToCart(saleableItem, amount, type, event)
    }

    /**
     * Mirrors addArticle but builds a REMOVE_PRODUCT event and calls removeItem2.
     */
    fun removeArticle(
        articleId: String,
        amount: Int,
        type: String?,
        orderlineId: String?
    ) {
        val item = cartInteractor.findItem(articleId) ?: return

        val event = buildCartEvent(item, ActionType.REMOVE_PRODUCT)

        val saleableItem: SaleableItem = orderlineId?.let {
            ArticleOrderLine(item, orderlineId)
        } ?: item

        cartInteractor.removeItem2(saleableItem, amount, type, event)
    }

    /**
     * Tries the id as one order line first and only then as a group through findOrderLines; if
     * both lookups find nothing, nothing happens.
     */
    fun removeOrderLine(orderLineId: String) {
        val orderLine = cartInteractor.findOrderLine(orderLineId)
        if (orderLine != null) {
            // Null items or decorators count as empty lists, so the event still carries a
            // product_ids list.
            val productIds = orderLine.items?.map { item -> item.id } ?: emptyList()
            val decorators = orderLine.decorators ?: emptyList()

            val event = EventBuilder(ActionType.REMOVE_PRODUCT)
                .putParam("product_ids", productIds, true)
                .setScreenDescriptor(cartSource)

            EventContexts.addDecoratorContexts(event, decorators)

            cartInteractor
                .removeOrderLine2(event, orderLine)
                .m(RemoveProductErrorHandler)
                .a(disposables)
                .let {
                    // Returns so the group lookup below is skipped once a single line matched.
                    return
                }
        }

        cartInteractor.findOrderLines(orderLineId)?.let {
            val productIds = mutableListOf<String>().apply {
                // Ids from all lines are joined in line order; repeated ids stay.
                it.forEach { orderLine -> addAll(orderLine.items?.map { item -> item.id } ?: emptyList()) }
            }
            // Keep only the first decorator of each type
            val decorators = mutableListOf<Decorator>().apply {
                it.forEach { orderLine -> addAll(orderLine.decorators ?: emptyList()) }
            }.let {
                // add returns false for a type already seen, so types [A, B, A] filter down to the
                // first A and the B.
                val types = HashSet<Any?>()
                it.filter { decorator -> types.add(decorator.type) }
            }

            val event = EventBuilder(ActionType.REMOVE_PRODUCT)
                .putParam("product_ids", productIds, true)
                .setScreenDescriptor(cartSource)

            EventContexts.addDecoratorContexts(event, decorators)

            // Both the id and the lines found here go to the interactor.
            cartInteractor
                .removeOrderLines(event, orderLineId, it)
                .m(RemoveProductsErrorHandler)
                .a(disposables)
        }
    }

    /**
     * An unknown id publishes nothing; setting value directly needs the main thread.
     */
    fun publishItem(articleId: String) {
        val referenceItem = cartInteractor.findItem(articleId) ?: return
        replaceableItemEvent.value = referenceItem
    }

    /**
     * Attached to the single-line removal chain; it drops every throwable.
     */
    private object RemoveProductErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
        }
    }

    /**
     * Attached to the group removal chain; it also drops every throwable.
     */
    private object RemoveProductsErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
        }
    }
}
