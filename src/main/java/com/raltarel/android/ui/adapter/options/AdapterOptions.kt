package com.raltarel.android.ui.adapter.options

/**
 * How MissingProductAdapter shows the delivery-feedback product rows: whether a row can be
 * tapped, and whether the remaining count is shown (also for personalised products).
 */
data class AdapterOptions(
    val clickable: Boolean = false,
    val showRemainder: Boolean = false,
    val showRemainderInPersonalization: Boolean = false
)
