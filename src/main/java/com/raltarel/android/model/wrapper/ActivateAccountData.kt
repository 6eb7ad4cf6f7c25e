/*
 * Pairs a country with a token as one immutable value.
 */
package com.raltarel.android.model.wrapper

data class ActivateAccountData(
    val country: String,
    val token: String
)
