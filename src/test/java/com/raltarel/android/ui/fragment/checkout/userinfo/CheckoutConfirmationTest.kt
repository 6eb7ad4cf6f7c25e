package com.raltarel.android.ui.fragment.checkout.userinfo

import android.app.Activity
import android.view.View
import android.widget.TextView
import account.ServiceRegistry
import androidx.fragment.app.FragmentActivity
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper
import com.raltarel.android.ui.feature.checkout.module.CheckoutModuleFragment

/**
 * The older checkout's confirmation screen: it shows the order and the user, and its confirm button
 * confirms a paid order on the backend and opens the finished screen; an unpaid iDEAL order with no
 * bank chosen is refused by the backend and the refusal is shown; without an order the screen closes.
 * The checkout module sends an order the backend has advice on (an unverified phone) here.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutConfirmationTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun startOrder(): String {
        val user = h.signIn()
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)
        return orderId
    }

    private fun open() = h.start(CheckoutConfirmationActivity.builder(h.app).createIntent())

    private fun value(activity: Activity, row: Int) =
        activity.findViewById<View>(row).findViewById<TextView>(R.id.txt_property_value).text.toString()

    @Test
    fun checkoutConfirmationConfirmsThePaidOrderAndOpensTheFinishedScreen() {
        val orderId = startOrder()
        val screen = open()
        assertTrue(h.backend.requests.any { it.startsWith("GET") && it.endsWith("/cart/checkout/order/$orderId/info") })
        assertEquals("Anna de Vries", value(screen, R.id.vg_name_info))
        assertEquals("+31612345678", value(screen, R.id.vg_phone_number_info))
        assertTrue(value(screen, R.id.vg_delivery_slot_info).isNotBlank())

        screen.findViewById<View>(R.id.btn_confirm_order).performClick()
        assertTrue(h.settleUntil { h.backend.isOrderConfirmed(orderId) })
        h.settle()
        val finished = shadowOf(screen).nextStartedActivity
        assertEquals(CheckoutFinishedActivity::class.java.name, finished.component!!.className)
        assertEquals(orderId, finished.getParcelableExtra<CheckoutConfirmation>("extra_checkout_confirmation")!!.orderId)
    }

    @Test
    fun checkoutConfirmationShowsTheBackendsRefusalOfAnUnpaidOrder() {
        h.backend.autoCompletePayments = false
        val orderId = startOrder()
        val screen = open() as FragmentActivity
        screen.findViewById<View>(R.id.btn_confirm_order).performClick()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.fragment)!!
        assertTrue(h.settleUntil { fragment.childFragmentManager.fragments.any { it is MessageDialog } })
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<MessageDialog>().first()
        assertEquals("Choose your bank first", dialog.dialog!!.findViewById<TextView>(R.id.dialog_message).text.toString())
        assertFalse(h.backend.isOrderConfirmed(orderId))
        assertFalse(screen.isFinishing)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun checkoutConfirmationWithoutAnOrderCloses() {
        h.signIn()
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = null
        assertTrue(open().isFinishing)
    }

    @Test
    fun checkoutModuleSendsAnOrderWithAdviceToTheConfirmation() {
        val shopper = Shopper(h)
        shopper.openHome()
        h.backend.setPhoneVerified(shopper.userId, false)
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(shopper.userId).first())).blockingGet()
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = h.backend.startCheckout(shopper.userId))
        shopper.home.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CheckoutModuleFragment.newInstance(null), "CheckoutModuleFragment").commitNow()
        assertTrue(h.settleUntil { shadowOf(h.app).peekNextStartedActivity() != null })
        val screen = h.followStartedActivity()!!
        assertTrue(screen is CheckoutConfirmationActivity)
        assertEquals("Anna de Vries", value(screen, R.id.vg_name_info))
    }
}
