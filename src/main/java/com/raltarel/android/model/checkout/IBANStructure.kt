/*
 * Describes an IBAN format by country, code and expected length, with the length defaulting to
 * zero.
 */
package com.raltarel.android.model.checkout

data class IBANStructure(
    private val country: String? = null,
    val code: String? = null,
    val length: Int = 0
)
