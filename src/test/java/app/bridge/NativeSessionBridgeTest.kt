package app.bridge

import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper
import java.util.Locale

/**
 * The core API's requests a mini-app sends the app once React Native has started: the locale it
 * sets is stored in the session, and a request the app does not know is answered with a failure
 * and changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
class NativeSessionBridgeTest {
    private val harness = AppHarness()
    private val locale = Locale.getDefault()

    @After
    fun stop() {
        harness.shutdown()
        Locale.setDefault(locale)
    }

    private fun request(name: String, data: Any?): List<String> {
        val answers = mutableListOf<String>()
        ElectrodeBridgeHolder.sendRequest("com.midemex.coreapi.ern.api.request.$name", data, object : ElectrodeBridgeResponseListener<Any> {
            override fun onSuccess(responseData: Any?) { answers += "ok" }
            override fun onFailure(failureMessage: FailureMessage) { answers += failureMessage.code }
        })
        harness.settle()
        return answers
    }

    @Test
    fun localeSetByAMiniAppIsStoredAndAnUnknownRequestIsRefused() {
        val home: TabNavigationActivity = Shopper(harness).openHome()
        val session = harness.app.sessionInfoManager
        val token = session.accessToken

        assertEquals(listOf("ok"), request("updateLocaleNative", "de"))
        assertEquals("DE", session.country)
        assertEquals(listOf("ok"), request("updateLocaleNative", "nl"))
        assertEquals("NL", session.country)
        // Without a country the stored one stays.
        assertEquals(listOf("ok"), request("updateLocaleNative", null))
        assertEquals("NL", session.country)

        assertEquals(listOf("ENOHANDLER"), request("updateEverything", "de"))
        assertEquals("NL", session.country)
        assertEquals(token, session.accessToken)
        assertFalse(home.isFinishing)
        assertTrue(AppHarness.visibleFragments(home).isNotEmpty())
    }
}
