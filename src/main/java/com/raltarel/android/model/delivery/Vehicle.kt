/*
 * Vehicle name and image; JSON field "image" maps to photoBase64, both default empty.
 */
package com.raltarel.android.model.delivery

import com.google.gson.annotations.SerializedName

data class Vehicle(
        val name: String? = "",
        @SerializedName("image") val photoBase64: String? = ""
)
