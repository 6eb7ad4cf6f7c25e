/*
 * Tracks per-product counts of cart changes that have been started but not yet settled, fed by two
 * bus subscriptions. Item events raise or lower the count for a product and order line, and cart
 * events from the backend apply the opposite step once an outcome arrives. Counts live in a
 * synchronized map whose lists are dropped when they become empty, with a parallel set holding the
 * ids of products that cannot operate optimistically. Many state changes are pushed through a
 * behavior subject, and every handled event ends by dispatching a text event with a price-changed
 * flag.
 */
package account

import app.cart3.CartEvent
import app.cart3.CartEvent.CartEventType.ORDERLINE_ADDED
import app.cart3.CartEvent.CartEventType.ORDERLINE_ADD_FAILED
import app.cart3.CartEvent.CartEventType.ORDERLINE_ALL_CLEARED
import app.cart3.CartEvent.CartEventType.ORDERLINE_REMOVED
import app.cart3.CartEvent.CartEventType.ORDERLINE_REMOVE_FAILED
import app.cart3.CartTextEvent
import app.cart3.ItemEvent
import app.instance.InstanceHolder
import app.ui.MainThreadBus
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.SaleableItem
import com.squareup.otto.Subscribe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class PendingCartTracker(private val bus: MainThreadBus) {

    /**
     * Must be set before the first cart event with a non-empty slot id arrives, because
     * isBlockingEvent reads it.
     */
    lateinit var storeControl: ArticleCache

    // Adds delta to the entry of the given order line; entries that reach zero are dropped.
    @Synchronized
    private fun updatePendingAmount(map: MutableMap<String, List<PendingCartEvent>>, slotId: String, cutoff: String?, delta: Int) {

        // An absent slot gets a single entry holding delta itself, so a removal on an unseen slot
        // records a quantity of -1.
        val pendingItems = if (map[slotId] == null) {
            listOf(PendingCartEvent(delta, cutoff))
        } else if (cutoff != null && (map[slotId] ?: listOf()).none { it.orderLineId == cutoff }) {
            (map[slotId] ?: listOf()).plus(listOf(PendingCartEvent(delta, cutoff)))
        } else {
            // This branch also covers a null cutoff, which matches only entries whose order line
            // is null; if there is none, the list stays unchanged.
            val prevPending = map[slotId] ?: listOf()
            prevPending.mapNotNull {
                if (it.orderLineId == cutoff) {
                    // For example, an entry of 2 on line "A" with delta -1 becomes 1, while delta
                    // -2 removes it.
                    val newAmount = it.quantity + delta
                    if (newAmount != 0) {
                        PendingCartEvent(newAmount, it.orderLineId)
                    } else {
                        null
                    }
                } else {
                    it
                }
            }
        }

        // The map is replaced with a new list rather than modified in place.
        map[slotId] = pendingItems
    }

    @Synchronized
    private fun removePendingItemsIfEmpty(map: MutableMap<String, List<PendingCartEvent>>, slotId: String): Boolean {
        val pendingItems = map[slotId]

        // Returns true when the slot had no items, so callers also drop the id from
        // pendingProductIds.
        return if (pendingItems == null || pendingItems.isEmpty()) {
            map.remove(slotId)
            true
        } else {
            false
        }
    }

    /**
     * Applies the decrement and then clears both collections for the slot if nothing is left.
     */
    private fun removePending(slotId: String, cutoff: String?) {
        updatePendingAmount(pendingByProduct, slotId, cutoff, -1)
        if (removePendingItemsIfEmpty(pendingByProduct, slotId)) {
            pendingProductIds.remove(slotId)
        }
    }

    @Synchronized
    private fun addPending(slotId: String, cutoff: String?) {
        updatePendingAmount(pendingByProduct, slotId, cutoff, +1)
        if (removePendingItemsIfEmpty(pendingByProduct, slotId)) {
            pendingProductIds.remove(slotId)
        }
    }

    private val pendingByProduct =
        Collections.synchronizedMap(HashMap<String, List<PendingCartEvent>>())

    private val pendingProductIds: MutableSet<String> =
        Collections.synchronizedSet<String>(HashSet())
    private val pendingSubject = BehaviorSubject.createDefault<Map<String, List<PendingCartEvent>>>(emptyMap())

    /**
     * The result becomes the priceChanged flag on dispatched text events.
     */
    private fun isBlockingEvent(event: CartEvent): Boolean {
        val item = if (event.slotId?.isNotEmpty() == true) storeControl.getCachedArticle(event.slotId!!) else null
        // A missing article counts as not optimistic, so a blank or unknown slot id always yields
        // true.
        return !isOptimistic(item) || item?.getDecorator<Decorator>(Decorator.Type.UNAVAILABLE) != null
    }

    /**
     * Publish the current cache content to the relevant subject.
     */
    private fun publish() {
        // Emits the tracker's own map instance rather than a snapshot.
        pendingSubject.onNext(pendingByProduct)
    }

    fun isOptimistic(saleableItem: SaleableItem?): Boolean = saleableItem?.canOperateOptimistically() ?: false

    fun getPendingQuantity(productId: String, orderLineId: String? = null): Int =
        pendingByProduct[productId]?.let { pendingItems ->
            if (orderLineId != null) {
                // return the quantity from the explicit OLID request OR
                // fall back to the ones that aren't explicitly set OR
                // return 0 if neither is found
                pendingItems.find { it.orderLineId == orderLineId }?.quantity ?: pendingItems.find { it.orderLineId == null }?.quantity ?: 0
            } else {
                // With no order line given, all entries are summed: [(2,"A"), (1,null)] gives 3,
                // while asking for "B" falls back to the null entry and gives 1.
                pendingItems.sumOf { it.quantity }
            }
        } ?: 0

    fun observePending(): Observable<Map<String, List<PendingCartEvent>>> = pendingSubject

    @Synchronized
    fun hasPendingProducts(): Boolean = !pendingProductIds.isEmpty()

    /**
     * True only when the map has no entry for the id; a stored list never equals the integer 0.
     */
    fun hasNoPending(productId: String): Boolean = (pendingByProduct[productId] ?: 0) == 0

    @Subscribe
    @Suppress("CyclomaticComplexMethod")
    fun onCartEvent(event: CartEvent) {
        // Computed before the type check, so every branch reports the same flag.
        val priceChanged = isBlockingEvent(event)
        when (event.type) {
            // A settled add lowers the pending count by one, only for slots already tracked; it
            // publishes only on failure.
            ORDERLINE_ADDED, ORDERLINE_ADD_FAILED ->
                event.slotId?.takeIf { pendingByProduct.containsKey(it) }?.let {
                    removePending(it, event.cutoff)
                    bus.dispatch(CartTextEvent(CartTextEvent.CartTextEventType.CART_EVENT_PRICE_CHANGED).setPriceChanged(priceChanged))
                    if (event.type == ORDERLINE_ADD_FAILED) {
                        publish()
                    }
                }

            // A settled removal restores one to the pending count, again only for tracked slots.
            ORDERLINE_REMOVED, ORDERLINE_REMOVE_FAILED ->
                event.slotId?.takeIf { pendingByProduct.containsKey(it) }?.let {
                    addPending(it, event.cutoff)
                    bus.dispatch(CartTextEvent(CartTextEvent.CartTextEventType.CART_EVENT_PRICE_CHANGED).setPriceChanged(priceChanged))
                    if (event.type == ORDERLINE_REMOVE_FAILED) {
                        publish()
                    }
                }

            // Clears all pending state and publishes the empty map.
            ORDERLINE_ALL_CLEARED -> {
                pendingByProduct.clear()
                publish()
                pendingProductIds.clear()
                bus.dispatch(CartTextEvent(CartTextEvent.CartTextEventType.CART_EVENT_PRICE_CHANGED).setPriceChanged(priceChanged))
            }

            else -> {
                // Types with no pending effect still notify listeners.
                bus.dispatch(CartTextEvent(CartTextEvent.CartTextEventType.CART_EVENT_OTHER).setPriceChanged(priceChanged))
            }
        }
    }

    @Subscribe
    fun onCartPendingEvent(event: ItemEvent) {
        // Events without an item are ignored entirely.
        event.item?.also { item ->
            if (event.type === ItemEvent.ItemEventType.PRODUCT_ADDED) {
                addPending(item.itemId, item.orderLineId)
                // Runs after addPending, so the id is marked only while its entry remains.
                if (!isOptimistic(item) && pendingByProduct.containsKey(item.itemId)) pendingProductIds.add(item.itemId)
                publish()
            } else if (event.type === ItemEvent.ItemEventType.PRODUCT_REMOVED) {
                removePending(item.itemId, item.orderLineId)
                if (!isOptimistic(item) && pendingByProduct.containsKey(item.itemId)) pendingProductIds.add(item.itemId)
                publish()
            }
            // Sent for any item event carrying an item, not just additions and removals, and
            // always with priceChanged set to true.
            bus.dispatch(CartTextEvent(CartTextEvent.CartTextEventType.PENDING_PRICE_CHANGED).setPriceChanged(true))
        }
    }

    /**
     * Quantity is a signed running total, so it turns negative when removals outnumber additions
     * for that order line.
     */
    data class PendingCartEvent(val quantity: Int, val orderLineId: String?)

    /**
     * Runs after the property initializers above, so the maps and subject already exist when the
     * bus can deliver events.
     */
    init {
        InstanceHolder.getInstance().injectOrderRepository(this)
        bus.register(this)
    }
}
