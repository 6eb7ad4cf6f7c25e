/*
 * Builds React Native bridge maps that describe errors, holding each throwable's message, stack
 * trace and nested causes.
 */
package app.reactnative.errors

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap

/**
 * Recurses down the cause chain, so an error with two nested causes yields three levels of maps.
 */
private fun errorToMap(throwable: Throwable): ReadableMap {
    val map = Arguments.createMap()
    map.putString("message", throwable.message)
    map.putString("stacktrace", throwable.stackTraceToString())
    if (throwable.cause != null) {
        val cause = throwable.cause!!
        map.putMap("cause", errorToMap(cause))
    }

    return map
}

fun createErrorMap(
    code: String? = null,
    message: String? = null,
    throwable: Throwable? = null,
    userInfo: WritableMap? = null
): ReadableMap {
    val map = Arguments.createMap()
    map.putString("code", code)
    map.putString("message", message)
    // Every key is written each time, holding null when its argument is absent.
    val cause = if (throwable != null) errorToMap(throwable) else null
    map.putMap("cause", cause)
    map.putMap("userInfo", userInfo)

    return map
}
