package com.raltarel.android.modules.profile.ui.orders

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The order history of the profile: the customer's deliveries from the backend, newest first,
 * each opening its delivery details; details that fail to load show the error view, whose retry
 * asks again.
 */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private fun openOrders(beforeOpening: () -> Unit = {}, setUp: (String) -> Unit = {}): Activity {
        val profile = customer.openProfile(setUp = setUp)
        beforeOpening()
        customer.navigate("ORDERS")
        assertNotNull(customer.shown<OrdersFragment>(profile))
        return profile
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun rowTexts(activity: Activity): List<List<String>> {
        val list = list(activity)
        return (0 until list.childCount).map { AppHarness.texts(list.getChildAt(it)) }
    }

    /** A finger tap on a row of the list. */
    private fun tapRow(activity: Activity, index: Int) {
        val list = list(activity)
        val row = list.getChildAt(index)
        val x = row.x + row.width / 2f
        val y = row.y + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        h.settle()
    }

    @Test
    fun ordersListTheDeliveriesAndOpenTheirDetails() {
        var first = ""
        var second = ""
        val profile = openOrders { user ->
            first = customer.placeOrder(user, mapOf("p-milk" to 30))
            h.backend.completeDelivery(first)
            second = customer.placeOrder(user, mapOf("p-cheese" to 8))
        }
        assertTrue(AppHarness.texts(profile.window.decorView).contains("Your orders"))
        val rows = rowTexts(profile)
        assertEquals(3, rows.size)
        assertTrue(rows[1].toString(), rows.drop(1).flatten().containsAll(listOf("€ 38.70", "€ 35.92")))

        val tapped = if (rows[1].contains("€ 38.70")) first else second
        tapRow(profile, 1)
        val detail = customer.shown<DeliveryDetailFragment>(profile)
        assertEquals(tapped, detail?.arguments?.getString("extra_selected_delivery_id"))
    }

    @Test
    fun withoutOrdersStartShoppingLeadsBackToTheStore() {
        val profile = openOrders()
        val texts = AppHarness.texts(profile.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("You have no orders yet.", "Start shopping")))

        (profile.findViewById<View>(R.id.empty_state_view) as android.view.ViewGroup).getChildAt(1).performClick()
        h.settle()
        val next = shadowOf(h.app).nextStartedActivity
        assertEquals(TabNavigationActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun ordersThatFailedToLoadAreLoadedAgainWithRetry() {
        val profile = openOrders(beforeOpening = { h.backend.unreachablePaths += "deliveries/summary" }) { user ->
            customer.placeOrder(user, mapOf("p-milk" to 30))
        }
        val retry = profile.findViewById<View>(R.id.generic_error_retry_button)
        assertTrue(retry.isShown)

        h.backend.unreachablePaths -= "deliveries/summary"
        retry.performClick()
        h.settle()
        assertFalse(profile.findViewById<View>(R.id.orders_generic_error).isShown)
        assertEquals(2, list(profile).childCount)
    }

    @Test
    fun aDeliveryThatFailsToLoadShowsTheErrorAndRetryAsksAgain() {
        var id = ""
        val profile = openOrders { user -> id = customer.placeOrder(user, mapOf("p-milk" to 30)) }
        h.backend.unreachablePaths += "deliveries/$id"
        tapRow(profile, 1)
        assertNotNull(customer.shown<DeliveryDetailFragment>(profile))
        assertTrue(h.settleUntil { profile.findViewById<View>(R.id.generic_error)?.isShown == true })

        h.backend.unreachablePaths -= "deliveries/$id"
        val asked = h.backend.requests.count { it == "GET /api/15/deliveries/$id" }
        profile.findViewById<View>(R.id.generic_error_retry_button).performClick()
        assertTrue(h.settleUntil { h.backend.requests.count { it == "GET /api/15/deliveries/$id" } > asked })
    }
}
