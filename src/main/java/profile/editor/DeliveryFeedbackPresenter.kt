package profile.editor

import app.deeplink.DeeplinkHandler

/**
 * Role of a navigator told when delivery feedback was sent; onFinished (DismissableView) closes
 * the screen that sent it.
 */
interface DeliveryFeedbackPresenter : DismissableView {
    fun onDeliveryFeedbackSubmitted(
        deliveryId: String,
        shouldTrackTime: Boolean,
        feedbackKeys: List<String>?,
        orderDeeplinkType: DeeplinkHandler.OrderDeeplinkType?
    )
}
