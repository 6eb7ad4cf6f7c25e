/*
 * Holds a login reply whose snake_case two-factor key Gson maps onto is2faRequired.
 */
package com.raltarel.android.model.access

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val userId: String? = null,

    @SerializedName("second_factor_authentication_required")
    val is2faRequired: Boolean = false
)
