/*
 * Carries a login outcome: a success flag, whether two-factor authentication is required, and
 * optional error details.
 */
package com.raltarel.android.model.access

import com.raltarel.android.rest.model.ErrorInfo

data class LoginResult(
    val isSuccessful: Boolean,

    val is2faRequired: Boolean,

    val errorMessage: ErrorInfo?
)
