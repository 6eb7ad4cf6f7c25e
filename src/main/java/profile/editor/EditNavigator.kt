package profile.editor

import app.deeplink.DeeplinkHandler

/**
 * Role of a navigator that opens the details of one delivery (orders, profile and wallet
 * screens).
 */
interface EditNavigator : PresenterBase {
    fun openDeliveryDetails(
        deliveryId: String,
        showSlots: Boolean = false,
        featuredFruits: List<String>? = null,
        type: DeeplinkHandler.OrderDeeplinkType? = null
    )
}
