/*
 * Holds a phone reset token together with its country value.
 */
package com.raltarel.android.model.wrapper

data class ResetPhoneData(val token: String, val country: String)
