package com.raltarel.android.ui.adapter.options

/**
 * How MissingProductAdapter shows the delivery feedback's products: [clickable] rows let the customer
 * choose how many of a product are affected (each tap one more, back to none after all of them);
 * [showRemainder] also shows how many of it were delivered, [showRemainderInPersonalization] that
 * count for personalised products too.
 */
data class AdapterOptions(
    val clickable: Boolean = false,
    val showRemainder: Boolean = false,
    val showRemainderInPersonalization: Boolean = false
)
