package com.raltarel.android.model

import com.google.gson.internal.LinkedTreeMap
import com.raltarel.android.configuration.AppConfiguration
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.OrderedQuantityDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.order.OrderedArticle
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.slot.SelectedSlot
import com.raltarel.android.model.slot.SlotSelectionState
import com.raltarel.android.rest.gson.SerializedField
import com.raltarel.android.util.ArticleIterables
import io.gsonfire.annotations.PostDeserialize
import org.joda.time.DateTime

/**
 * Basket model.
 *
 * @constructor Constructor that initialize basket model.
 */
class Cart {

    val deliverySlots = mutableListOf<DeliverySlot>()
    val depositBreakdown = mutableListOf<Deposit>()

    /** Article id to number of ordered articles map. */
    @SerializedField val articleAmount = hashMapOf<String, Int>()

    /** Article id to article map. */
    @SerializedField val beldeTec = linkedMapOf<String, OrderedArticle>()

    var totalSavings: Int = 0
        private set

    var totalCount: Int? = null
        private set

    var slotSelectorMessage: PMLRoot? = null
        private set

    var items: List<ListItem>? = mutableListOf()
        private set

    /** Raw decorator overrides, converted into [overrides] after deserialization. */
    private var decoratorOverrides: Any? = null

    @SerializedField
    var overrides = mutableMapOf<String, List<Decorator>>()
        private set

    var promoProgress: PromoProgress? = null
        /**
         * Access is synchronized, unlike the other properties of this class.
         */
        @Synchronized get
        @Synchronized set

    var mts: Long = 0
        private set

    var notification: CartNotification? = null
        @Synchronized get
        @Synchronized set

    var checkoutTotalPrice: Int = 0
        private set

    /**
     * Minimal order value of the selected slot, otherwise of the first available slot or of the first slot.
     * If none of them has one, the default is 3500.
     */
    val minimalOrderValue: Int
        get() = (getSelectedSlot() ?: deliverySlots.firstOrNull(DeliverySlot::isAvailable)
            ?: deliverySlots.firstOrNull())?.minimumOrderValue ?: 3500

    /**
     * Current cut off time.
     * Cut off time of the selected slot, or `null` if there is no selected slot.
     */
    val currentCutOffTime: DateTime?
        get() = getSelectedSlot()?.let { DateTime.parse(it.cutOffTime) }

    /** Selected slot in scope of this shopping cart. */
    private var selectedSlot: SelectedSlot? = null

    /**
     * Current delivery slot.
     * Return reserved slot or, if there is none, the selected one.
     */
    val currentDeliverySlot
        get() = reservedDeliverySlot ?: getSelectedSlot()

    /** First reserved delivery slot. */
    val reservedDeliverySlot
        get() = deliverySlots.firstOrNull(DeliverySlot::isReserved)

    /**
     * Selected slot in scope of this shopping cart unless it was selected implicitly.
     */
    fun getSelectedSlot(): DeliverySlot? =
        selectedSlot?.takeUnless { it.state == SlotSelectionState.IMPLICIT }?.let { location ->
            deliverySlots.firstOrNull { slot ->
                slot.slotId == location.slotId && slot.isAvailable
            }
        }

    /**
     * Return explicitly selected slot if there is one.
     */
    val explicitlySelectedSlot
        get() = selectedSlot?.takeIf { it.state == SlotSelectionState.EXPLICIT }?.let { location ->
            deliverySlots.firstOrNull { slot ->
                slot.slotId == location.slotId && slot.isAvailable
            }
        }

    /** Extract article quantity field. */
    @PostDeserialize
    internal fun extractItemCount() {
        // A null items list counts as empty and leaves articleAmount unchanged.
        ArticleIterables.orderArticles(items ?: emptyList()).forEach { article ->
            (article.getDecorator(Decorator.Type.QUANTITY) as QuantityDecorator?)?.let {
                // Quantities are added to any count already stored, so an article that appears
                // twice in items, with quantities 2 and 3, ends up with 5.
                articleAmount[article.id] = (articleAmount[article.id] ?: 0) + it.quantity
            }
        }
    }

    /** Prepare decorator map override to hold real decorator objects and not JsonTrees. */
    @PostDeserialize
    internal fun extractDecoratorOverrides() {
        AppConfiguration.AppComponent.getInstance().gson().run {
            // The raw value must be the map Gson produced or null; any other type makes this
            // cast throw.
            val map = decoratorOverrides as LinkedTreeMap<*, *>?
            // The raw tree is dropped once read, so overrides becomes the only holder of this
            // data.
            decoratorOverrides = null
            // Cleared first so that only articles present in this payload keep overrides.
            overrides.clear()

            map?.forEach { (key, value) ->
                val articleId = key as String
                val mapDecoratorList = value as ArrayList<*>

                // Fill overrides field.
                overrides[articleId] = mapDecoratorList.map { fromJson(toJsonTree(it).asJsonObject, Decorator::class.java) }

                // Fill product image map on order basis.
                overrides[articleId]?.filterIsInstance<OrderedQuantityDecorator>()?.firstOrNull()?.let {
                    // Only the first OrderedQuantityDecorator of an article is used, and it
                    // replaces any entry already stored for that article id.
                    beldeTec[articleId] = OrderedArticle(articleId, it.quantity, it.imageId)
                }
            }
        }
    }
}
