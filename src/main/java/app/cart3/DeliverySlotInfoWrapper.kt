package app.cart3

/**
 * [DeliverySlotInfoWrapper] is a holder for a delivery slot ID and its cutoff time.
 */
data class DeliverySlotInfoWrapper(val slotId: String?, val cutoff: Long?)
