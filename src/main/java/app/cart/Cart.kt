package app.cart

import app.annotations.ModuleOnly
import app.delivery.OrderArticleFlattener
import app.serialization.ExposedField
import com.raltarel.android.model.CartNotification
import com.raltarel.android.model.CartUpdateType
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.PromoProgress
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.OrderedQuantityDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.order.OrderedArticle
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.slot.SelectedSlot
import com.raltarel.android.model.slot.SlotSelectionState
import io.gsonfire.annotations.PostDeserialize

data class Cart(
        val totalDeposit: Int = 0,
        val totalSavings: Int = 0,
        val totalCount: Int? = null,
        val mts: Long = 0,
        val stateToken: String? = null,
        val deliverySlots: List<DeliverySlot> = ArrayList(),
        val depositBreakdown: List<Deposit> = ArrayList(),
        private val selectedSlot: SelectedSlot? = null,
        val decoratorOverrides: Map<String, List<Decorator>>? = null,
        val checkoutTotalPrice: Int = 0,
        val items: List<ListItem> = emptyList(),
        @get:Synchronized @set:Synchronized var promoProgress: PromoProgress? = null,
        @get:Synchronized @set:Synchronized var updateType: CartUpdateType = CartUpdateType.CART_REFRESH,
        @get:Synchronized @set:Synchronized var notification: CartNotification? = null,
        val basketSections: List<Any>? = null,
        val fees: List<Any>? = null,
        val analyticsContextData: Map<String, Any>? = emptyMap()
) {
    /**
     * Copies a cart, but stateToken is always reset to null. A null argument keeps the source
     * value, so this cannot clear a field. articleAmount, beldeTec and articles start empty
     * and must be extracted again.
     */
    constructor(
            cart: Cart,
            totalCount: Int? = null,
            checkoutTotalPrice: Int? = null,
            listItems: List<ListItem>? = null,
            decoratorOverrides: Map<String, List<Decorator>>? = null
    ) : this(
            cart.totalDeposit,
            cart.totalSavings,
            totalCount ?: cart.totalCount,
            cart.mts,
            null,
            cart.deliverySlots,
            cart.depositBreakdown,
            cart.selectedSlot,
            decoratorOverrides ?: cart.decoratorOverrides,
            checkoutTotalPrice ?: cart.checkoutTotalPrice,
            listItems ?: cart.items,
            cart.promoProgress,
            cart.updateType,
            cart.notification,
            cart.basketSections,
            cart.fees,
            cart.analyticsContextData
    ) {}

    /**
     * Summed quantity per article id
     */
    @ExposedField val articleAmount = HashMap<String, Int>()
    @ExposedField val beldeTec: LinkedHashMap<String, OrderedArticle> = LinkedHashMap()

    @ExposedField
    var articles: List<OrderArticle> = emptyList()
        private set

    @ModuleOnly
    @PostDeserialize
    internal fun extractArticles() {
        articles = OrderArticleFlattener.flattenArticles(items ?: emptyList()).apply {
            forEach {
                it.getDecorator<QuantityDecorator>(Decorator.Type.QUANTITY)?.run {
                    // Quantities of the same article id across several lines are summed. Lines of
                    // 2 and 3 give 5.
                    val old: Int = if (articleAmount.containsKey(it.id)) articleAmount[it.id]!! else 0
                    articleAmount[it.id] = old + this.quantity
                }
            }
        }
    }

    /**
     * Minimum order value of the visible, first available or first slot; 3500 if none of them provides one
     */
    val minimalOrderValue: Int
        get() =
            (visibleSelectedSlot ?: deliverySlots.firstOrNull(DeliverySlot::isAvailable) ?: deliverySlots.firstOrNull())?.minimumOrderValue ?: 3500

    /**
     * Collects the ordered quantity of each article from the decorator overrides
     */
    @ModuleOnly
    @PostDeserialize
    internal fun extractDecoratorOverrides() {
        // Cleared first so repeated calls rebuild the map instead of keeping stale ids.
        beldeTec.clear()
        // Only the first OrderedQuantityDecorator per id counts. Ids without one are skipped.
        decoratorOverrides?.entries?.forEach { entry ->
            entry.value.filterIsInstance(OrderedQuantityDecorator::class.java).firstOrNull()?.let { orderedQuantityDecorator ->
                beldeTec[entry.key] = OrderedArticle(
                        entry.key,
                        orderedQuantityDecorator.quantity,
                        orderedQuantityDecorator.imageId
                )
            }
        }
    }

    /**
     * Get order line to be edited in case of [id] param
     *
     * @param id id for [OrderLine]
     *
     * @return [OrderLine] if the id belongs to order or null otherwise
     */
    fun getOrderLineById(id: String): OrderLine? {
        return items.firstOrNull { it is OrderLine && it.id == id } as? OrderLine
    }

    /**
     * Get order lines to be edited in case of [id] param
     *
     * @param id combination of ids for [OrderLine], joined by "_"
     *
     * @return [OrderLine]s if the combination of ids belongs to order's lines or null otherwise
     */
    fun getOrderLinesByCombinedId(id: String): MutableList<OrderLine>? {
        // Ids may themselves contain "_", so segments are joined until the joined text matches an
        // order line id, then collection starts over. For "a_b_c" with lines "a_b" and "c": "a"
        // fails, "a_b" matches, then "c" matches, giving [a_b, c]. The shortest matching prefix
        // wins.
        val orderLines = items.filterIsInstance<OrderLine>().associateBy { it.id }
        val ids = id.split("_")
        val result = ArrayList<OrderLine>()
        var temp = ""
        ids.iterator().forEach { name ->
            temp = if (temp.isEmpty()) name else "${temp}_${name}"
            orderLines[temp]?.let {
                result.add(it)
                temp = ""
            }
        }
        // Returns null when trailing segments form no known id or nothing matched, so a partly
        // matching id never yields a partial list.
        if (temp.isEmpty() && result.isNotEmpty()) {
            return result
        }
        return null
    }

    val reservedDeliverySlot: DeliverySlot?
        get() = deliverySlots.firstOrNull(DeliverySlot::isReserved)

    /**
     * Selected slot as it should be visible in the cart.
     * This is an available slot matching a selected slot whose state is not [SlotSelectionState.IMPLICIT].
     */
    val visibleSelectedSlot: DeliverySlot?
        get() = selectedSlot?.takeUnless { it.state == SlotSelectionState.IMPLICIT }?.let {
            // A selected slot no longer available yields null rather than an unavailable slot.
            deliverySlots.firstOrNull { s -> s.slotId == it.slotId && s.isAvailable }
        }

    /**
     * A reserved slot takes precedence over the visible selection.
     */
    val currentDeliverySlot: DeliverySlot?
        get() = reservedDeliverySlot ?: visibleSelectedSlot
}
