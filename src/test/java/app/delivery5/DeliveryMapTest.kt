package app.delivery5

import android.view.View
import app.instance.InstanceHolder
import backend.Household
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.delivery.DeliveryDriver
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.delivery.DeliveryScenarioEntry
import com.raltarel.android.model.delivery.Vehicle
import com.raltarel.android.ui.feature.delivery.DeliveryDetailActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * D5: the live courier map sheet. The sheet (DeliveryMapBottomSheetFragment with DeliveryMapFragment)
 * opens from a delivery map link over the store. Google Maps cannot draw here (the device has no
 * Google Play services: SupportMapFragment shows its install notice and never calls back), so what
 * the map fragment does once its map is ready is played with DeliveryTrackingPresenter and a view
 * that records what it is told to draw: the courier's position and trip come from the backend.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryMapTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val customer by lazy { h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true) }

    private fun order() = DeliveryDetailTest.placeOrder(h.backend, customer, mapOf("p-coffee" to 7))

    // ==================== The sheet ====================

    @Test
    fun deliveryMapLinkOpensTheCourierSheetOverTheStore() {
        val delivery = order()
        h.backend.dispatchDelivery(delivery)
        val home = DeliveryDetailTest.home(h, customer)

        DeliveryDetailTest.openLink(h, home, "shopapp://delivery/$delivery/map")
        val sheet = AppHarness.visibleFragments(home).filterIsInstance<DeliveryMapBottomSheetFragment>().single()
        val map = AppHarness.visibleFragments(home).filterIsInstance<DeliveryMapFragment>().single()
        assertEquals(delivery, map.arguments?.getString("extra_delivery_id"))
        assertEquals("deeplink", map.arguments?.getString("extra_from"))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior(sheet).state)
        // What runs of the map here: the Maps fragment, with its notice that Play services are missing.
        assertNotNull(map.childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment)

        // "Delivery details" opens the receipt of the delivery.
        sheet.requireView().findViewById<View>(R.id.info_link).performClick()
        val receipt = shadowOf(h.app).nextStartedActivity
        assertEquals(DeliveryDetailActivity::class.java.name, receipt?.component?.className)
        assertEquals(delivery, receipt?.getStringExtra("extra_selected_delivery_id"))

        // The close button slides the sheet away and removes it.
        sheet.requireView().findViewById<View>(R.id.close_button).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(home).none { it is DeliveryMapBottomSheetFragment } })
    }

    private fun behavior(sheet: DeliveryMapBottomSheetFragment) =
        BottomSheetBehavior.from(sheet.requireView().findViewById<View>(R.id.bottom_sheet))

    // ==================== Tracking (what the map draws) ====================

    /** Records what the presenter tells the map fragment to show. */
    private class MapRecorder : DeliveryTrackingView {
        val calls = mutableListOf<String>()
        var driver: DeliveryDriver? = null
        var scenario: DeliveryScenario? = null
        var vehicleAt: DeliveryScenarioEntry? = null
        var current: DeliveryScenarioEntry? = null
        var last: DeliveryScenarioEntry? = null
        var route: List<DeliveryScenarioEntry> = emptyList()
        var etaWindow: TimeWindow? = null
        var header: String? = null

        override fun showEtaMinutes(eta: Long, driverName: String) { header = "minutes $driverName"; calls += "eta" }
        override fun showEtaWindow(etaWindow: TimeWindow, driverName: String) { this.etaWindow = etaWindow; header = "window $driverName"; calls += "window" }
        override fun showCloseBy() { header = "close by"; calls += "closeBy" }
        override fun showArrived(driverName: String) { header = "arrived $driverName"; calls += "arrived" }
        override fun showDriver(driver: DeliveryDriver?) { this.driver = driver; calls += "driver" }
        override fun showCurrentEntry(entry: DeliveryScenarioEntry) { current = entry }
        override fun showLastEntry(entry: DeliveryScenarioEntry) { last = entry; calls += "last" }
        override fun showDistance(newBearing: Float) {}
        override fun clearRoute() { route = emptyList() }
        override fun showEntries(subList: List<DeliveryScenarioEntry>) { route = subList.toList() }
        override fun showVehicleInfo(vehicle: Vehicle?, attachedVehicles: List<Vehicle>?, currentEntry: DeliveryScenarioEntry) { vehicleAt = currentEntry }
        override fun showScenarioDetails(scenario: DeliveryScenario) { this.scenario = scenario; calls += "scenario" }
        override fun showScenarioInfo(scenario: DeliveryScenario) {}
        override fun showLoadError() { calls += "loadError" }
    }

    /** The map fragment's presenter, started as its map-ready callback starts it. */
    private fun track(delivery: String): Pair<DeliveryTrackingPresenter, MapRecorder> {
        DeliveryDetailTest.home(h, customer)
        val view = MapRecorder()
        val presenter = InstanceHolder.getInstance().run {
            DeliveryTrackingPresenter(delivery, provideTrackingManager(), provideCartProvider())
        }
        presenter.setView(view)
        presenter.start()
        return presenter to view
    }

    private fun positions() = h.backend.requests.count { it.endsWith("/position") }

    @Test
    fun courierPositionFromTheBackendDrivesTheMap() {
        val delivery = order()
        h.backend.positionPollMillis = 200
        h.backend.dispatchDelivery(delivery, tripMillis = 60 * 60_000L, driverName = "Sam")
        val eta = h.backend.now() + 60 * 60_000L
        val (presenter, view) = track(delivery)

        assertTrue(h.settleUntil { view.header != null })
        assertEquals("Sam", view.driver?.name)
        // The trip runs from the hub to the customer's address; the courier is at the hub now.
        val trip = view.scenario!!.scenario
        assertEquals(21, trip.size)
        assertEquals(52.3429 to 4.8286, trip.first().lat to trip.first().lng)
        assertEquals(52.3745 to 4.8977, trip.last().lat to trip.last().lng)
        assertEquals(trip.first(), view.current)
        assertEquals(trip.first(), view.vehicleAt)
        assertEquals(trip, view.route)
        // An hour away: the header gives the backend's arrival window.
        assertEquals("window Sam", view.header)
        assertEquals((eta - 10 * 60_000L).toDouble(), DateTime.parse(view.etaWindow!!.start).millis.toDouble(), 1000.0)
        assertEquals((eta + 10 * 60_000L).toDouble(), DateTime.parse(view.etaWindow!!.end).millis.toDouble(), 1000.0)

        // The position keeps being asked at the backend's interval.
        val asked = positions()
        assertTrue(h.settleUntil { positions() >= asked + 3 })
        presenter.detach()
    }

    @Test
    fun courierArrivingEndsTheTracking() {
        val delivery = order()
        h.backend.positionPollMillis = 200
        h.backend.dispatchDelivery(delivery, tripMillis = 3_000L, driverName = "Sam")
        val (_, view) = track(delivery)

        assertTrue(h.settleUntil { "arrived" in view.calls })
        val trip = view.scenario!!.scenario
        assertEquals(trip.last(), view.last)
        assertEquals("arrived Sam", view.header)
        // The next position draws the end state and stops the polling.
        assertTrue(h.settleUntil { view.current == trip.last() })
        h.settle()
        val asked = positions()
        h.settle()
        assertEquals(asked, positions())
    }

    @Test
    fun newTripOfTheDeliveryReloadsItsScenario() {
        val delivery = order()
        h.backend.positionPollMillis = 200
        h.backend.dispatchDelivery(delivery, driverName = "Sam")
        val (presenter, view) = track(delivery)
        assertTrue(h.settleUntil { view.driver?.name == "Sam" })

        h.backend.dispatchDelivery(delivery, driverName = "Alex")
        assertTrue(h.settleUntil { view.driver?.name == "Alex" })
        assertEquals(2, h.backend.requests.count { it.endsWith("/scenario") })
        presenter.detach()
    }

    @Test
    fun deliveryNotOnItsWayShowsTheLoadError() {
        val delivery = order()
        val (_, view) = track(delivery)

        assertTrue(h.settleUntil { "loadError" in view.calls })
        assertTrue(h.backend.requests.none { it.endsWith("/scenario") })
        assertTrue(view.scenario == null)
    }
}
