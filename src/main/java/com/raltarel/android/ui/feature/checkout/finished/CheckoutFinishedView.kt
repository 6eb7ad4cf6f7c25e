package com.raltarel.android.ui.feature.checkout.finished

import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.model.targeted.content.Content

/**
 * What CheckoutFinishedPresenter shows on the finished-order screen.
 */
interface CheckoutFinishedView {
    fun navigateTo(url: String?)

    fun openStore()

    fun addToCalendar(deliverySlot: DeliverySlot)

    fun showMgmContent(targetedContent: Content)

    fun showTemplatedContent(content: Content)

    fun clearFlexContent()

    /** Title for a delivery later this week: the weekday, then the first name. */
    fun showDeliveryDay(windowStart: String, prefix: String?)

    /** Title for a delivery more than a week ahead: the full date. */
    fun showDeliveryWindow(windowStart: String, windowEnd: String)

    /** Title for a delivery tomorrow: "tomorrow" and the first name. */
    fun showFirstNameTitle(firstName: String)

    fun showSubtitle(startTime: String, endTime: String)
}
