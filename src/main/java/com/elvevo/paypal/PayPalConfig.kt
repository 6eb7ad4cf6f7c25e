/*
 * Holds the settings parsed from the JavaScript config, with environment names "live" and
 * "sandbox" mapped from JSON.
 */
package com.elvevo.paypal

import com.google.gson.annotations.SerializedName

data class PayPalConfig(
    val clientMetaDataId: String,
    val environment: Environment
) {
    enum class Environment {
        @SerializedName("live")
        LIVE,
        @SerializedName("sandbox")
        SANDBOX
    }
}
