package com.raltarel.android.modules.basket.ongoingdelivery

import android.view.View
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailActivity
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The empty basket of a customer with an open delivery (B4, B5): the card of the ongoing delivery
 * with what was ordered, and "add to this delivery", which reserves the delivery's slot for the
 * basket on the backend and goes to the store.
 */
@RunWith(RobolectricTestRunner::class)
class OngoingDeliveryTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    @Test
    fun emptyBasketOffersToAddProductsToTheOpenDelivery() {
        val harness = AppHarness().also { this.harness = it }
        val shopper = Shopper(harness)
        var slot = ""
        var deliveryId = ""
        shopper.openHome(listOf("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY", "ADD_PRODUCT_TO_DELIVERY_CARD")) { u ->
            slot = shopper.backend.availableSlotIds(u).first()
            deliveryId = shopper.backend.deliveryOf(shopper.placeOrder(u, mapOf("p-coffee" to 6, "p-milk" to 3), slot))!!
        }
        val basket = shopper.openBasket().requireView()

        val card = basket.findViewById<View>(R.id.add_product_to_delivery_empty)
        assertTrue(card.isShown)
        assertEquals("9 products ordered", basket.findViewById<TextView>(R.id.txt_add_to_delivery_subtitle).text.toString())
        val add = basket.findViewById<AddProductToDeliveryView>(R.id.add_product_to_delivery_view)
        assertTrue(AppHarness.texts(add).any { it.startsWith("You can still add products until") })

        // The card opens the delivery.
        basket.findViewById<View>(R.id.layout_ongoing_delivery).performClick()
        harness.settle()
        val receipt = shadowOf(harness.app).nextStartedActivity
        assertEquals(DeliveryDetailActivity::class.java.name, receipt.component!!.className)
        assertTrue(receipt.extras.toString().contains(deliveryId))

        // Adding to the delivery reserves its slot for the basket and goes to the store.
        val button = add.findViewById<TextView>(R.id.addProductButton)
        assertEquals("Add to this delivery", button.text.toString())
        button.performClick()
        harness.settle()
        assertEquals(slot, shopper.backend.selectedSlot(shopper.userId))
        assertEquals(TabNavigationActivity::class.java.name, shadowOf(harness.app).nextStartedActivity.component!!.className)
    }
}
