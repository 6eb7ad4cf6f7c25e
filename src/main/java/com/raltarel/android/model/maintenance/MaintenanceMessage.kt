/*
 * Gson-mapped maintenance notice in which every field is nullable, and hasRetryButton is read from
 * the "retry_button" key.
 */
package com.raltarel.android.model.maintenance

import com.google.gson.annotations.SerializedName

data class MaintenanceMessage(val title: String?, val message: String?, val details: Details?) {
    data class Details(
        @SerializedName("retry_button")
        val hasRetryButton: Boolean?
    )
}
