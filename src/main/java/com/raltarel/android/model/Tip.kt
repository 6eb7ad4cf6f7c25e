/*
 * Holds the total tipped amount as one integer.
 */
package com.raltarel.android.model

data class Tip(
    val totalTippedAmount: Int
)
