package com.raltarel.android.model.delivery

import ek.c_2

/**
 * Both fields default to an empty string when they are not passed.
 */
data class Vehicle(
        val name: String? = "",
        @c_2("image") val photoBase64: String? = ""
)
