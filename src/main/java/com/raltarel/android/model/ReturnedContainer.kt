/*
 * Holds an integer price and a localized name for a returned container.
 */
package com.raltarel.android.model

data class ReturnedContainer(
    val price: Int,
    val localizedName: String
)
