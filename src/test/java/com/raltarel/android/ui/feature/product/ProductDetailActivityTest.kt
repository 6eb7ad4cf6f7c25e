package com.raltarel.android.ui.feature.product

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The older product details screen (nothing in the program starts it): the activity opens with
 * its product extra and shows the product the backend gives; its stepper adds one to the backend's
 * cart and takes one out again. A product the backend does not know leaves the content hidden and
 * shows the error view, whose retry asks again.
 */
@RunWith(RobolectricTestRunner::class)
class ProductDetailActivityTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun open(productId: String): Activity = h.start(
        ProductDetailActivity.createIntentBuilder(h.app, productId, null).createIntent())

    private fun Activity.fragment() =
        (this as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.fl_container) as ProductDetailFragment

    private fun Activity.view(id: Int): View = fragment().requireView().findViewById(id)

    @Test
    fun showsTheProductAndItsStepperChangesTheCart() {
        val user = h.signIn()
        val screen = open("p-milk")
        val content = screen.view(R.id.product_detail_content)
        assertTrue(h.settleUntil { content.visibility == View.VISIBLE })
        assertTrue(AppHarness.texts(content).contains("Whole milk"))
        assertEquals("1 litre", content.findViewById<TextView>(R.id.txt_product_detail_unit_quantity).text.toString())
        assertEquals(View.VISIBLE, screen.view(R.id.product_detail_fab).visibility)
        val quantity = screen.view(R.id.stepper).findViewById<TextView>(R.id.txt_quantity)
        assertTrue(h.settleUntil { quantity.text.toString() == "0" })

        screen.view(R.id.btn_add_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 1 && quantity.text.toString() == "1" })
        screen.view(R.id.btn_add_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 2 && quantity.text.toString() == "2" })

        screen.view(R.id.btn_remove_product).performClick()
        assertTrue(h.settleUntil { h.backend.cartContents(user)["p-milk"] == 1 && quantity.text.toString() == "1" })
    }

    @Test
    fun anUnknownProductShowsTheErrorAndAddsNothing() {
        val user = h.signIn()
        val screen = open("p-unknown")
        assertTrue(h.settleUntil { screen.findViewById<View>(R.id.generic_error)?.visibility == View.VISIBLE })
        assertEquals(View.GONE, screen.view(R.id.product_detail_content).visibility)
        assertEquals(View.GONE, screen.view(R.id.product_detail_fab).visibility)

        // Retry asks the backend again: still unknown, still the error.
        screen.findViewById<View>(R.id.generic_error_retry_button).performClick()
        h.settle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.generic_error).visibility)
        assertEquals(View.GONE, screen.view(R.id.product_detail_content).visibility)
        assertTrue(h.backend.cartContents(user).isEmpty())
    }
}
