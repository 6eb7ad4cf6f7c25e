/*
 * Holds a password reset token together with its country value.
 */
package com.raltarel.android.model.wrapper

data class ForgotPasswordData(val token: String, val country: String)
