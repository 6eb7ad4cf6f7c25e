package com.raltarel.android.ui.feature.checkout.module

import android.view.View
import android.widget.TextView
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedActivity
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The older checkout module over the home: it shows the order's address and chosen payment from
 * the backend and places the order; coming back from a payment that failed shows the failed
 * payment and closes the module.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CheckoutModuleTest {
    private val h = AppHarness()
    private val shopper = Shopper(h)

    @After
    fun stop() = h.shutdown()

    /** A home whose customer has an order checked out on the backend; returns its id. */
    private fun orderOnTheBackend(): String {
        shopper.openHome()
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(shopper.userId).first())).blockingGet()
        return h.backend.startCheckout(shopper.userId)
    }

    private fun showModule(resolveKey: String?): CheckoutModuleFragment {
        val module = CheckoutModuleFragment.newInstance(resolveKey)
        shopper.home.supportFragmentManager.beginTransaction().add(android.R.id.content, module, "CheckoutModuleFragment").commitNow()
        h.settle()
        return module
    }

    @Test
    fun moduleShowsTheOrderAndPlacesIt() {
        val orderId = orderOnTheBackend()
        ServiceRegistry.checkoutService.choosePaymentOption(orderId, mapOf("payment_type" to "DIRECT_DEBIT", "iban" to "NL91ABNA0417164300")).blockingGet()
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)

        val module = showModule(null)
        val root = module.requireView()
        assertTrue(h.settleUntil { root.findViewById<TextView>(R.id.txt_module_payment_info).text.toString() == "NL91ABNA0417164300" })
        assertEquals("Place order", root.findViewById<TextView>(R.id.btn_module_confirm_text).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.vg_dimmed_progress).visibility)

        root.findViewById<View>(R.id.btn_module_confirm).performClick()
        assertTrue(h.settleUntil { h.backend.isOrderConfirmed(orderId) })
        h.settle()
        val finished = shadowOf(h.app).nextStartedActivity
        assertEquals(CheckoutFinishedActivity::class.java.name, finished.component!!.className)
        assertEquals(orderId, finished.getParcelableExtra<com.raltarel.android.modules.payments.models.CheckoutConfirmation>("extra_checkout_confirmation")!!.orderId)
    }

    @Test
    fun prepaidOrderGoesToTheBankUnconfirmed() {
        val orderId = orderOnTheBackend()
        ServiceRegistry.checkoutService.choosePaymentOption(orderId, mapOf("payment_type" to "IDEAL", "bank_id" to "INGBNL2A")).blockingGet()
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)

        val root = showModule(null).requireView()
        assertTrue(h.settleUntil { root.findViewById<TextView>(R.id.btn_module_confirm_text).text.toString() == "Pay and place order" })
        assertEquals("ING", root.findViewById<TextView>(R.id.txt_module_payment_info).text.toString())
        root.findViewById<View>(R.id.btn_module_confirm).performClick()
        val payment = shadowOf(h.app).nextStartedActivity
        assertEquals(CheckoutPaymentActivity::class.java.name, payment.component!!.className)
        assertEquals(orderId, payment.getStringExtra("extra_order_id"))
        assertFalse(h.backend.isOrderConfirmed(orderId))
    }

    @Test
    fun failedPaymentShowsItsDialogAndClosesTheModule() {
        h.backend.autoCompletePayments = false
        val orderId = orderOnTheBackend()
        h.backend.completePayment(orderId, false)

        val module = showModule(orderId)
        assertTrue(h.settleUntil { Shopper.dialogs(shopper.home).isNotEmpty() })
        val dialog = Shopper.dialogs(shopper.home).single()
        assertEquals("checkoutModuleFragment.failedPaymentStatusDialog", dialog.tag)
        assertEquals(h.app.getString(R.string.Checkout_PaymentStatus_FailedStatusDialog_Title_COPY), Shopper.texts(dialog).first())

        Shopper.tap(h, dialog, R.id.dialog_positive_button)
        assertTrue(h.settleUntil { !shopper.home.supportFragmentManager.fragments.contains(module) })
        assertFalse(h.backend.isOrderConfirmed(orderId))
        assertEquals(null, shadowOf(h.app).nextStartedActivity)
    }
}
