package com.raltarel.android.util

import android.content.Context
import app.instance.InstanceHolder
import com.raltarel.android.model.slot.DeliverySlot

/** The texts of the older checkout confirmation's delivery-slot and payment-details rows. */
class CheckoutTextFormatter {

    /** The slot's day and hours, e.g. "Wednesday 17 December 18:00 - 20:00"; [capitalize] the first letter or not. */
    fun getCheckoutDeliverySlotAnalytics(context: Context, deliverySlot: DeliverySlot, capitalize: Boolean): String {
        val formatter = InstanceHolder.getInstance().provideCheckoutRepository()
        return if (capitalize) formatter.formatDeliverySlotFull(context, deliverySlot.windowStart, deliverySlot.windowEnd)
        else formatter.formatDeliverySlotPicker(context, deliverySlot.windowStart, deliverySlot.windowEnd)
    }

    /** The bank's name (or its code when it has none) followed by the account, each left out when absent. */
    fun getCheckoutPaymentMethodAnalytics(bank: String?, bankCode: Int, bankAccount: String?): String =
        listOfNotNull(bank ?: bankCode.takeIf { it != 0 }?.toString(), bankAccount).joinToString(" ")
}
