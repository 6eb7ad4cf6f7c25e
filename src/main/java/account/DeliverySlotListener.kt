package account

import com.raltarel.android.model.slot.DeliverySlot

/**
 * Told by ShoppingCartManager which delivery slot the cart holds after each cart update; null
 * when the cart has none.
 */
interface DeliverySlotListener {
    fun onDeliverySlotChanged(deliverySlot: DeliverySlot?)
}
