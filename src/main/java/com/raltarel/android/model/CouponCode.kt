package com.raltarel.android.model

/**
 * Coupon code with text and saving information.
 *
 * @constructor Constructor that initialized model
 */
data class CouponCode(
    /** Coupon code. */
    val code: String?,

    /** Coupon validation flag. */
    val valid: Boolean,

    /** Coupon savings. */
    val savings: Int,
)
