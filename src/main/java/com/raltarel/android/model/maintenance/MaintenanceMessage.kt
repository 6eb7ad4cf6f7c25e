package com.raltarel.android.model.maintenance

import ek.c_2

/**
 * All fields are nullable, so a message missing any part still constructs.
 */
data class MaintenanceMessage(val title: String?, val message: String?, val details: Details?) {
    data class Details(
        @c_2("retry_button")
        val hasRetryButton: Boolean?
    )
}
