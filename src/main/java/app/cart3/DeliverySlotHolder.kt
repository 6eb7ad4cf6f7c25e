/*
 * Keeps a nullable DeliverySlotInfoWrapper in a private property.
 */
package app.cart3

class DeliverySlotHolder(private val slotInfo: DeliverySlotInfoWrapper?)
