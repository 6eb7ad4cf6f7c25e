/*
 * Models an API error with a code, a message and details. It is built either directly or by
 * parsing an {"error": ...} JSON body with the parser from provideRemoteConfig. The parsing
 * factories return null instead of throwing when the body is absent or unusable.
 */
package com.raltarel.android.rest.model

import app.instance.InstanceHolder
import app.network.exception.HttpRequestException
import com.google.gson.JsonParseException
import com.raltarel.android.rest.model.wrapper.ErrorWrapper

/**
 * code is nullable, message defaults to empty, and details defaults to an empty map.
 */
data class ErrorInfo(
    val code: ErrorCode?,
    val message: String = "",
    val details: Map<String, Any> = HashMap()
) {

    enum class ErrorCode {
        UNAUTHORIZED,
        AUTH_BLOCKED,
        AUTH_CRED_TAKEN,
        AUTH_ERROR,
        AUTH_FORBIDDEN,
        AUTH_INVALID_CRED,
        AUTH_INVALID_INPUT,
        BAD_REQUEST,
        CART_EMPTY,
        CART_HAS_ISSUES,
        CART_INVALID_COUPON,
        CART_LOCK_EXPIRED,
        CART_LOCKED,
        CART_STALE,
        CART_USER_INCOMPLETE,
        CART_CONFIRM_SLOT,
        CART_CHECKOUT_SUCCEEDED,
        CART_UNAVAILABLE_PRODUCTS,
        PAYMENT_DETAILS_INCOMPLETE,
        NOT_FOUND,
        USER_WAITLISTED,
        PC_INVALID,
        PC_NOT_SUPPORTED,
        SLOT_NOT_AVAILABLE,
        INVALID_DATA,
        CART_UNFINISHED_PROMO,
        INVALID_TOKEN,
        UNEXPECTED_ERROR,
        NETWORK_ERROR,
        BAD_GATEWAY,

        PHONE_VERIFICATION_REQUIRED,
        TWO_FACTOR_AUTHENTICATION_REQUIRED,
        OTP_GENERATION_RATE_LIMIT_EXCEEDED,

        UNDECLARED_CONSENT,
        UNAVAILABLE_DESIRED_RESOLUTION,
        MAINTENANCE_PAGE
    }

    companion object {
        @JvmStatic
        fun createInstance(code: ErrorCode): ErrorInfo {
            return ErrorInfo(code)
        }

        @JvmStatic
        fun createInstance(code: ErrorCode, message: String?): ErrorInfo {
            // A null message is stored as an empty string.
            return ErrorInfo(code, message ?: "")
        }

        /**
         * With no arguments, the error is treated as a network failure.
         */
        @JvmStatic
        fun createInstance(): ErrorInfo {
            return ErrorInfo(ErrorCode.NETWORK_ERROR)
        }

        /**
         * Returns null when the body is null, when the parsed wrapper or its error is null, or
         * when JSON parsing fails. Only JsonParseException is caught, so any other exception
         * propagates.
         */
        fun createInstance(exception: HttpRequestException): ErrorInfo? {
            val responseBody = exception.responseBody
            try {
                val errorWrapper: ErrorWrapper? = if (responseBody != null) {
                    InstanceHolder.getInstance().provideRemoteConfig().fromJson(responseBody,
                        ErrorWrapper::class.java)
                } else {
                    null
                }
                if (errorWrapper != null) return errorWrapper.error
            } catch (t: JsonParseException) { /* DO NOTHING */
            }
            return null
        }

        @JvmStatic
        fun createInstance(json: String?): ErrorInfo? {
            if (json != null) {
                try {
                    val errorWrapper = InstanceHolder.getInstance().provideRemoteConfig().fromJson(json,
                        ErrorWrapper::class.java)
                    if (errorWrapper != null) return errorWrapper.error
                } catch (t: Exception) { /* DO NOTHING */
                }
            }
            return null
        }
    }
}
