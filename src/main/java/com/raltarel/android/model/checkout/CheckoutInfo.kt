/*
 * Holds the checkout state for an order: payment options, address, delivery slots, deposit
 * breakdown, price totals, coupon and advice entries, all defaulting to null or zero.
 */
package com.raltarel.android.model.checkout

import com.raltarel.android.model.Address
import com.raltarel.android.model.Advice
import com.raltarel.android.model.CouponCode
import com.raltarel.android.model.Deposit
import com.raltarel.android.model.slot.DeliverySlot

data class CheckoutInfo(
    val orderId: String? = null,
    private val transactionExpiry: String? = null,
    val paymentOptions: List<PaymentOption>? = null,
    val address: Address? = null,
    val deliverySlots: List<DeliverySlot>? = null,
    val depositBreakdown: List<Deposit>? = null,
    private val totalCount: Int = 0,
    val totalPrice: Int = 0,
    val totalDeposit: Int = 0,
    val totalSavings: Int = 0,
    val couponCode: CouponCode? = null,
    private val advice: List<Advice>? = null
) {
    /**
     * Builds a new Set from advice on every read: a null list gives an empty set, and repeated
     * entries collapse into one.
     */
    val missingFields: Set<Advice>
        get() = (advice ?: emptyList<Advice>()).toSet()
}
