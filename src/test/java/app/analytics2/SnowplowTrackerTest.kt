package app.analytics2

import android.os.Bundle
import android.view.View
import app.alternatives.AlternativesBottomSheet
import com.raltarel.android.R
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.AppHarness
import testsupport.HttpsAppRunner
import testsupport.Shopper

/**
 * Screen and action events go through AnalyticsTracker to the Snowplow tracker, whose emitter posts
 * them (always over HTTPS) to the collector under the backend's base URL; the alternatives list's
 * ImpressionTracker sends a view-tile event for each tile shown, through the same tracker.
 */
@RunWith(HttpsAppRunner::class)
class SnowplowTrackerTest {
    private val h = AppHarness(https = true)

    @After
    fun stop() = h.shutdown()

    private fun events(schema: String) = h.backend.analyticsEventList.filter { it["schema"].asString.contains("/$schema/") }.map { it["data"].asJsonObject }

    @Test
    fun alternativesScreenAndItsTileImpressionsReachTheCollector() {
        val shopper = Shopper(h)
        shopper.backend.setUnavailable("p-milk", listOf("p-eggs", "p-cheese"), "Sold out at the farm.")
        shopper.openHome { user -> shopper.fillCart(user, mapOf("p-milk" to 2)) }
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.showUnavailabilityInfo",
            Bundle().apply {
                putString("viewId", shopper.page().instanceId)
                putString("articleId", "p-milk")
            },
        )
        h.settle()
        // The sheet explaining the sold-out article opens the list of its alternatives.
        AppHarness.visibleFragments(shopper.home).filterIsInstance<AlternativesBottomSheet>().single()
            .requireView().findViewById<View>(R.id.btn_pick_alternative).performClick()

        assertTrue(h.settleUntil(20_000) { events("view_tile").size >= 2 && events("view_screen").isNotEmpty() })
        assertEquals(listOf("lister_alternatives"), events("view_screen").map { it["name"].asString })
        assertEquals(setOf("p-eggs", "p-cheese"), events("view_tile").map { it["product_id"].asString }.toSet())
    }

    @Test
    fun leavingTheAppPutsTheTrackerSessionInTheBackground() {
        val home = Shopper(h).openHome()
        val moves = mutableListOf<String>()
        // Foreground and background moves, then the two timeouts, which this test leaves alone.
        Tracker.instance().session.setCallbacks(arrayOf(Runnable { moves += "foreground" }, Runnable { moves += "background" }, null, null))
        h.leave(home)
        h.comeBack(home)
        assertEquals(listOf("background", "foreground"), moves)
    }
}
