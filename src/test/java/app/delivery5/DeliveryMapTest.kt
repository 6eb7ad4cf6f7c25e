package app.delivery5

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Household
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import com.raltarel.android.ui.feature.delivery.DeliveryDetailActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.raltarel.android.ui.fragment.delivery.map.DeliveryMapActivity
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The live courier map. A delivery map link opens the sheet (DeliveryMapBottomSheetFragment
 * with DeliveryMapFragment) over the store; the map (the plain Maps view stand-in) shows the
 * courier's trip from the backend and the header its arrival, polled until the courier arrives.
 * DeliveryMapActivity (declared in the manifest; no link starts it) hosts the same map.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryMapTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val customer by lazy { h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true) }

    private fun order() = DeliveryDetailTest.placeOrder(h.backend, customer, mapOf("p-coffee" to 7))

    private lateinit var home: Activity

    /** From the home, the delivery's map link opens the courier sheet. */
    private fun openMap(delivery: String): DeliveryMapFragment {
        home = DeliveryDetailTest.home(h, customer)
        DeliveryDetailTest.openLink(h, home, "shopapp://delivery/$delivery/map")
        return AppHarness.visibleFragments(home).filterIsInstance<DeliveryMapFragment>().single()
    }

    private fun googleMap(fragment: DeliveryMapFragment): GoogleMap {
        var map: GoogleMap? = null
        (fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        h.settle(2)
        return map!!
    }

    private fun header(fragment: DeliveryMapFragment) = fragment.requireView().findViewById<TextView>(R.id.header_eta).text.toString()

    private fun positions() = h.backend.requests.count { it.endsWith("/position") }

    private fun hhmm(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.of("Europe/Amsterdam")).format(DateTimeFormatter.ofPattern("HH:mm"))

    @Test
    fun deliveryMapLinkShowsTheCourierOnItsWayInASheetOverTheStore() {
        val delivery = order()
        h.backend.positionPollMillis = 200
        h.backend.dispatchDelivery(delivery, tripMillis = 60 * 60_000L, driverName = "Sam")
        val eta = h.backend.now() + 60 * 60_000L
        val fragment = openMap(delivery)
        val sheet = AppHarness.visibleFragments(home).filterIsInstance<DeliveryMapBottomSheetFragment>().single()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet.requireView().findViewById<View>(R.id.bottom_sheet)).state)

        // An hour away: the backend's arrival window.
        assertTrue(h.settleUntil { header(fragment).isNotEmpty() })
        assertEquals("Sam arrives between ${hhmm(eta - 10 * 60_000L)} – ${hhmm(eta + 10 * 60_000L)}", header(fragment))
        // The trip from the hub to the customer's address, the courier at the hub.
        val map = googleMap(fragment)
        val route = map.polylines().single().points
        assertEquals(21, route.size)
        assertEquals(52.3429 to 4.8286, route.first().latitude to route.first().longitude)
        assertEquals(52.3745 to 4.8977, route.last().latitude to route.last().longitude)
        val (start, end, courier) = map.markers()
        assertEquals(route.first(), start.position)
        assertEquals(route.last(), end.position)
        assertEquals(route.first(), courier.position)
        // The position keeps being asked at the backend's interval.
        val asked = positions()
        assertTrue(h.settleUntil { positions() >= asked + 3 })

        // "Delivery details" opens the receipt of the delivery.
        sheet.requireView().findViewById<View>(R.id.info_link).performClick()
        val receipt = shadowOf(h.app).nextStartedActivity
        assertEquals(DeliveryDetailActivity::class.java.name, receipt?.component?.className)
        assertEquals(delivery, receipt?.getStringExtra("extra_selected_delivery_id"))
        // The close button slides the sheet away and removes it.
        sheet.requireView().findViewById<View>(R.id.close_button).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(home).none { it is DeliveryMapBottomSheetFragment } })
    }

    @Test
    fun courierArrivingEndsTheTrackingAtTheCustomersAddress() {
        val delivery = order()
        h.backend.positionPollMillis = 200
        h.backend.dispatchDelivery(delivery, tripMillis = 3_000L, driverName = "Sam")
        val fragment = openMap(delivery)

        assertTrue(h.settleUntil { header(fragment) == "Sam has arrived" })
        val map = googleMap(fragment)
        assertTrue(h.settleUntil { map.markers().lastOrNull()?.position?.let { it.latitude to it.longitude } == 52.3745 to 4.8977 })
        // The next position drew the end state and stopped the polling.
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
        val fragment = openMap(delivery)
        assertTrue(h.settleUntil { header(fragment).startsWith("Sam ") })

        h.backend.dispatchDelivery(delivery, driverName = "Alex")
        assertTrue(h.settleUntil { header(fragment).startsWith("Alex ") })
        assertEquals(2, h.backend.requests.count { it.endsWith("/scenario") })
    }

    @Test
    fun deliveryMapActivityShowsTheCourierOfTheDeliveryItIsStartedFor() {
        val delivery = order()
        h.backend.dispatchDelivery(delivery, tripMillis = 60 * 60_000L, driverName = "Sam")
        h.signIn(customer)
        fun map(id: String?) = h.start(Intent(h.app, DeliveryMapActivity::class.java).putExtra(DeliveryMapActivity.EXTRA_DELIVERY_ID, id)) as FragmentActivity

        val activity = map(delivery)
        val fragment = activity.supportFragmentManager.findFragmentByTag("delivery-map-fragment") as DeliveryMapFragment
        assertTrue(h.settleUntil { header(fragment).startsWith("Sam arrives between") })
        assertEquals(1, googleMap(fragment).polylines().size)
        // A delivery the backend does not know: the error view; no delivery id: the activity closes.
        val unknown = map("delivery-unknown")
        assertTrue(h.settleUntil { unknown.findViewById<View?>(R.id.generic_error)?.isShown == true })
        assertFalse(unknown.isFinishing)
        assertTrue(map(null).isFinishing)
    }

    @Test
    fun deliveryNotOnItsWayShowsTheErrorView() {
        val delivery = order()
        val fragment = openMap(delivery)

        assertTrue(h.settleUntil { home.findViewById<View?>(R.id.generic_error)?.isShown == true })
        assertTrue(h.backend.requests.none { it.endsWith("/scenario") })
        assertTrue(googleMap(fragment).markers().isEmpty())
    }
}
