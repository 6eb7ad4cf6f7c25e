package app.react

import app.react.events.DismissedEvent
import app.react.events.TextChangedEvent
import app.react.gesture.GestureHandlerPackage
import app.reactnative.errors.createErrorMap
import com.elvevo.paypal.PayPalModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The React Native modules the mini-apps call: PayPal's device data, the screen events sent to
 * JavaScript, the gesture-handler package and the error maps.
 */
@RunWith(RobolectricTestRunner::class)
class ReactNativeModulesTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())

    private class Answer : Promise {
        var value: Any? = null
        var code: String? = null
        override fun resolve(value: Any?) { this.value = value }
        override fun reject(code: String, message: String, throwable: Throwable) { this.code = code }
    }

    private fun collect(config: Map<String, Any>): Answer {
        val map = Arguments.makeNativeMap(config)
        return Answer().also { PayPalModule(context).collectAndSubmit(map, it) }
    }

    @Test
    fun payPalCollectsDeviceDataUnderOneDeviceId() {
        val first = collect(mapOf("clientMetaDataId" to "cmid-1", "environment" to "sandbox")).value as JavaOnlyMap
        assertEquals("cmid-1", first.getString("clientMetaDataId"))
        val info = first.get("deviceInfo") as JavaOnlyMap
        assertEquals(context.packageName, info.getString("app_id"))
        assertEquals("SANDBOX", info.getString("environment"))
        val second = collect(mapOf("clientMetaDataId" to "cmid-2", "environment" to "live")).value as JavaOnlyMap
        assertEquals(info.getString("app_guid"), (second.get("deviceInfo") as JavaOnlyMap).getString("app_guid"))

        // A config that does not parse, and one the SDK cannot use.
        assertEquals("INVALID_CONFIG", collect(mapOf("clientMetaDataId" to mapOf("a" to "b"), "environment" to "live")).code)
        assertEquals("MAGNES_SDK_ERROR", collect(mapOf("clientMetaDataId" to "cmid-3")).code)
    }

    @Test
    fun screenEventsReachJavaScript() {
        val received = mutableListOf<Triple<Int, String, WritableMap?>>()
        val uiManager = UIManagerModule(RCTEventEmitter { tag, name, event -> received += Triple(tag, name, event) })
        context.addNativeModule(uiManager)
        context.getNativeModule(UIManagerModule::class.java)!!.eventDispatcher.dispatchEvent(TextChangedEvent(7, "milk"))
        uiManager.eventDispatcher.dispatchEvent(DismissedEvent(8))
        assertEquals(listOf(7 to "topChangeText", 8 to "topDismissed"), received.map { it.first to it.second })
        assertEquals("milk", received[0].third!!.getString("text"))
        assertEquals(1.0, (received[1].third as JavaOnlyMap).get("dismissCount"))

        val pkg = GestureHandlerPackage()
        assertEquals(listOf("RNGestureHandlerModule"), pkg.createNativeModules(context).map { it.name })
        assertEquals(2, pkg.createViewManagers(context).size)
    }

    @Test
    fun errorMapCarriesTheCauseChain() {
        val map = createErrorMap("E1", "failed", RuntimeException("outer", IllegalStateException("inner"))) as JavaOnlyMap
        assertEquals("E1", map.getString("code"))
        val cause = map.get("cause") as JavaOnlyMap
        assertEquals("outer", cause.getString("message"))
        assertEquals("inner", (cause.get("cause") as JavaOnlyMap).getString("message"))
        assertNull((cause.get("cause") as JavaOnlyMap).get("cause"))
        assertNotNull(cause.getString("stacktrace"))
    }
}
