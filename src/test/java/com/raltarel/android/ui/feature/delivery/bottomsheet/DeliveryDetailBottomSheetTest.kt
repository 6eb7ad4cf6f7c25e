package com.raltarel.android.ui.feature.delivery.bottomsheet

import android.view.View
import android.widget.TextView
import backend.Household
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltarel.android.R
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.raltarel.android.ui.widget.ScrollableBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AppHarness

/**
 * The delivery detail as a bottom sheet over the tabbed home: it holds the delivery's detail,
 * expands, and back hides it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DeliveryDetailBottomSheetTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private val customer by lazy { h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true) }

    private fun showSheet(deliveryId: String): Pair<androidx.fragment.app.FragmentActivity, DeliveryDetailBottomSheetFragment> {
        val home = DeliveryDetailTest.home(h, customer)
        val sheet = DeliveryDetailBottomSheetFragment().apply {
            arguments = DeliveryDetailBottomSheetFragment.newArguments(deliveryId)
        }
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, sheet, "DeliveryDetailFragment").commitNow()
        h.settleUntil { h.backend.requests.contains("GET /api/15/deliveries/$deliveryId") }
        h.settle()
        return home to sheet
    }

    @Test
    fun sheetShowsTheDeliveryAndBackHidesIt() {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, customer, mapOf("p-coffee" to 7))
        val (home, sheet) = showSheet(delivery)

        assertTrue(sheet.childFragmentManager.fragments.single() is DeliveryDetailFragment)
        val root = sheet.requireView()
        assertEquals("Your delivery", root.findViewById<TextView>(R.id.txt_title).text.toString())
        assertTrue(AppHarness.texts(root).contains("Ground coffee"))
        val behavior = ScrollableBottomSheet.from(root.findViewById<View>(R.id.bottom_sheet))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)

        assertTrue(sheet.onBackPressed())
        h.settle()
        assertFalse(home.supportFragmentManager.fragments.contains(sheet))
    }

    @Test
    fun deliveryTheBackendDoesNotKnowShowsTheErrorViewInTheSheet() {
        DeliveryDetailTest.placeOrder(h.backend, customer, mapOf("p-coffee" to 7))
        val (home, sheet) = showSheet("delivery-unknown")

        // The detail reports the failed load to its host activity, whose error view offers a retry.
        assertTrue(h.settleUntil { home.findViewById<View?>(R.id.generic_error_retry_button)?.isShown == true })
        assertFalse(AppHarness.texts(sheet.requireView()).contains("Your delivery"))
    }
}
