/*
 * Holds checkout start values; mts defaults to 0 but may be null, and unavailableItems maps
 * strings to integers.
 */
package com.raltarel.android.modules.payments.models

data class CheckoutStartData(
    val resolveKey: String?,
    val mts: Long? = 0,
    val stateToken: String?,
    val unavailableItems: Map<String, Int>
)
