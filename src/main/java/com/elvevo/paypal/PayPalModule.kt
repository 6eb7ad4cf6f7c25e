/*
 * Exposes one React Native method that turns a JavaScript config map into SDK settings, runs
 * device data collection and resolves the promise with the result. The config passes from a
 * ReadableMap through JSON into PayPalConfig, which picks the SDK environment. A device identifier
 * stored in private shared preferences is supplied as the app GUID. The SDK is set up on every
 * call before collection. Its device info comes back as JSON text and is parsed into a map for
 * JavaScript. Failures are split into config errors and SDK errors.
 */
package com.elvevo.paypal

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import java.util.HashMap
import java.util.UUID
import lib.android.paypal.com.magnessdk.Magnes
import lib.android.paypal.com.magnessdk.MagnesEnvironment
import lib.android.paypal.com.magnessdk.MagnesResult
import lib.android.paypal.com.magnessdk.MagnesSettings
import lib.android.paypal.com.magnessdk.MagnesSource

class PayPalModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Creates a random UUID on first use and stores it, so later calls return the same value until
     * the app's data is cleared; apply() writes in the background.
     */
    private fun getDeviceIdentifier(): String {
        val prefs = reactApplicationContext.getSharedPreferences("paypal_magnes_prefs", Context.MODE_PRIVATE)
        var deviceId = prefs.getString("device_identifier", null)
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            prefs.edit().putString("device_identifier", deviceId).apply()
        }
        return deviceId
    }

    private fun getEnvironment(config: PayPalConfig): MagnesEnvironment {
        return when (config.environment) {
            PayPalConfig.Environment.SANDBOX -> MagnesEnvironment.SANDBOX
            PayPalConfig.Environment.LIVE -> MagnesEnvironment.LIVE
        }
    }

    /**
     * Round-trips the map through JSON so Gson applies the enum's serialized names, e.g.
     * {"clientMetaDataId":"abc","environment":"sandbox"} becomes SANDBOX. Any exception here is
     * rethrown as IllegalArgumentException, which collectAndSubmit reports as INVALID_CONFIG.
     */
    private fun parseConfig(configData: ReadableMap): PayPalConfig {
        return try {
            val json = configData.toHashMap()
            val jsonString = Gson().toJson(json)
            Gson().fromJson(jsonString, PayPalConfig::class.java)
        } catch (e: Exception) {
            throw IllegalArgumentException("Invalid config format", e)
        }
    }

    /**
     * Resolves with a map holding clientMetaDataId and deviceInfo, or rejects with a PayPalError
     * code; it never both resolves and rejects.
     */
    @ReactMethod
    fun collectAndSubmit(configData: ReadableMap, promise: Promise) {
        try {
            val config = parseConfig(configData)
            val settings = MagnesSettings
                .Builder(reactContext.applicationContext)
                .setMagnesSource(MagnesSource.PAYPAL)
                .setMagnesEnvironment(getEnvironment(config))
                .setAppGuid(getDeviceIdentifier())
            val magnes: Magnes = Magnes.getInstance()
            // setUp runs before collectAndSubmit, so each call uses the environment and GUID from
            // this call's config.
            magnes.setUp(settings.build())
            val magnesResult: MagnesResult = magnes.collectAndSubmit(reactApplicationContext.applicationContext, config.clientMetaDataId, HashMap())

            val jsonString = magnesResult.deviceInfo.toString()
            // Gson parses JSON numbers in an untyped map as Double, so integers in deviceInfo
            // reach JavaScript as floating-point numbers.
            val responseMap = Gson().fromJson(jsonString, HashMap<String, Any>().javaClass)

            val resultMap: WritableMap = Arguments.createMap()
            resultMap.putString("clientMetaDataId", magnesResult.paypalClientMetaDataId)
            resultMap.putMap("deviceInfo", Arguments.makeNativeMap(responseMap))
            promise.resolve(resultMap)
        } catch (error: Exception) {
            // Any IllegalArgumentException is reported as INVALID_CONFIG, including one thrown
            // after parsing.
            when (error) {
                is IllegalArgumentException -> {
                    val paypalError = PayPalError.INVALID_CONFIG
                    promise.reject(
                        paypalError.errorCode,
                        paypalError.message,
                        paypalError.toException(error)
                    )
                }
                else -> {
                    // The cause's text is appended, e.g. "Error occurred while processing PayPal
                    // SDK request: timeout".
                    val paypalError = PayPalError.SDK_ERROR
                    promise.reject(
                        paypalError.errorCode,
                        "${paypalError.message}: ${error.localizedMessage}",
                        paypalError.toException(error)
                    )
                }
            }
        }
    }

    /**
     * JavaScript looks this module up under this name.
     */
    override fun getName(): String {
        return "PayPal"
    }
}
