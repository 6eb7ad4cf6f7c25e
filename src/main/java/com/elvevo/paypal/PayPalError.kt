/*
 * Lists the two failures the bridge reports, each with a numeric code, a string code for promise
 * rejection and a fixed message.
 */
package com.elvevo.paypal

enum class PayPalError(val code: Int, val errorCode: String, val message: String) {
    INVALID_CONFIG(1001, "INVALID_CONFIG", "Failed to parse configuration data"),
    SDK_ERROR(1002, "MAGNES_SDK_ERROR", "Error occurred while processing PayPal SDK request");

    /**
     * Wraps this entry's message in a plain Exception, keeping the original error as its cause
     * when one is given.
     */
    fun toException(cause: Throwable? = null): Exception {
        return Exception(message).apply {
            if (cause != null) {
                initCause(cause)
            }
        }
    }
}
