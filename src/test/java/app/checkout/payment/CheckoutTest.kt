package app.checkout.payment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.raltarel.android.R
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationActivity
import com.raltarel.android.ui.feature.page.PageActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The checkout overlay of the basket (K1): the payments mini-app started with the cart's state,
 * the customer paying at the bank and coming back, and the app asking the backend for the order's
 * payment status and confirming it; and what happens when the payment failed or is still open, or
 * the slot closed meanwhile.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    /** A customer whose basket (40.53) has a chosen slot, on the basket tab; payments wait for the bank. */
    private fun readyToPay(): Shopper {
        val shopper = Shopper(AppHarness().also { harness = it })
        shopper.backend.autoCompletePayments = false
        shopper.openHome()
        shopper.add("p-coffee", 7)
        shopper.openBasket()
        shopper.chooseSlot(shopper.backend.availableSlotIds(shopper.userId)[1])
        return shopper
    }

    private fun overlay(shopper: Shopper) =
        AppHarness.visibleFragments(shopper.home).filterIsInstance<CheckoutPaymentFragment>().singleOrNull()

    private fun paymentsMiniApp(shopper: Shopper) =
        AppHarness.visibleFragments(shopper.home).filterIsInstance<PaymentsFragment>().singleOrNull()

    /**
     * The customer taps checkout; the payments mini-app starts the checkout on the backend with the
     * start data the app gave it and sends the customer to the bank. Returns the order id.
     */
    private fun goToTheBank(shopper: Shopper): String {
        shopper.tapCheckout()
        val props = paymentsMiniApp(shopper)!!.initialProps
        assertEquals("CHECKOUT_INIT_START", props.getString("state"))
        val (status, _) = shopper.startCheckoutOnBackend(props.getString("stateToken"))
        assertEquals(200, status)
        val orderId = shopper.backend.ordersOf(shopper.userId).single()
        ElectrodeBridgeHolder.emitEvent("com.midemex.paymentsapi.ern.api.event.openUrl", "https://bank.example/pay?order=$orderId")
        harness!!.settle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(harness!!.app).nextStartedActivity.action)
        harness!!.leave(shopper.home)
        return orderId
    }

    /** Back from the bank: the payments mini-app still holds the order it started. */
    private fun comeBack(shopper: Shopper, orderId: String) {
        ElectrodeBridgeHolder.registerRequestHandler("com.midemex.paymentsapi.ern.api.request.checkoutStateData") { _, response ->
            response.onSuccess(Bundle().apply {
                putString("orderId", orderId)
                putString("transactionId", "tr-$orderId")
            })
        }
        harness!!.comeBack(shopper.home)
    }

    @Test
    fun paidCheckoutIsConfirmedAndOpensTheOrderConfirmation() {
        val shopper = readyToPay()
        val slot = shopper.backend.selectedSlot(shopper.userId)

        shopper.tapCheckout()
        assertNotNull(overlay(shopper))
        val props = paymentsMiniApp(shopper)!!.initialProps
        assertEquals("CHECKOUT_INIT_START", props.getString("state"))
        val (status, _) = shopper.startCheckoutOnBackend(props.getString("stateToken"))
        assertEquals(200, status)
        val orderId = shopper.backend.ordersOf(shopper.userId).single()

        // The mini-app sends the customer to the bank: the browser opens and the overlay closes.
        ElectrodeBridgeHolder.emitEvent("com.midemex.paymentsapi.ern.api.event.openUrl", "https://bank.example/pay?order=$orderId")
        harness!!.settle()
        val browser = shadowOf(harness!!.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://bank.example/pay?order=$orderId", browser.dataString)
        assertEquals(null, overlay(shopper))
        harness!!.leave(shopper.home)

        shopper.backend.completePayment(orderId, true)
        comeBack(shopper, orderId)
        assertTrue(shopper.backend.isOrderConfirmed(orderId))
        assertEquals(emptyMap<String, Int>(), shopper.backend.cartContents(shopper.userId))
        val confirmation = shadowOf(harness!!.app).nextStartedActivity
        assertEquals(OrderConfirmationActivity::class.java.name, confirmation.component!!.className)
        val data = confirmation.getParcelableExtra<CheckoutConfirmation>("extra_checkout_confirmation")!!
        assertEquals(orderId, data.orderId)
        assertEquals(slot, data.deliverySlot.slotId)
    }

    @Test
    fun turningThePhoneWhileTheCheckoutIsOpenKeepsTheAppRunning() {
        val shopper = readyToPay()
        shopper.tapCheckout()
        assertNotNull(overlay(shopper))

        // The phone is turned: Android saves the home's state, destroys it and makes a new one.
        // (Robolectric's recreate wants the new window's frame at once, not with the clock.)
        shopper.home.recreate()
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idle()
        ShadowChoreographer.setPaused(true)
        harness!!.settle()

        assertTrue(shopper.home.isDestroyed)
        val home = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<TabNavigationActivity>().single()
        assertTrue(AppHarness.texts(home.findViewById(R.id.tab_container)).contains("Basket"))
    }

    @Test
    fun paymentReturnLinkOpensTheCheckoutToFinishIt() {
        val shopper = readyToPay()
        val orderId = goToTheBank(shopper)
        shopper.backend.completePayment(orderId, true)

        // The bank sends the customer back with the app's checkout link.
        val link = "shopapp://checkout?page=payment-complete"
        harness!!.start(android.content.Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setClass(harness!!.app, com.raltarel.android.ui.activity.SplashActivity::class.java))
        val home = harness!!.followStartedActivity()!!
        val payments = AppHarness.visibleFragments(home).filterIsInstance<PaymentsFragment>().singleOrNull()
        assertNotNull("${AppHarness.visibleFragments(home)}", payments)
        assertTrue(AppHarness.visibleFragments(home).any { it is CheckoutPaymentFragment })
        assertEquals(payments!!.initialProps.toString(), "payment-complete", payments.initialProps.getString("completionUrl"))
        assertEquals(payments.initialProps.toString(), "CHECKOUT_COMPLETION", payments.initialProps.getString("state"))
    }

    @Test
    fun checkoutWithoutAChosenSlotOpensTheSlotSelector() {
        val shopper = Shopper(AppHarness().also { harness = it })
        shopper.openHome()
        shopper.add("p-coffee", 7)
        shopper.openBasket()

        shopper.tapCheckout()
        assertEquals(null, overlay(shopper))
        val selector = harness!!.followStartedActivityOver(shopper.home)
        assertTrue(selector is PageActivity)
        assertEquals("slot-selector-root", shopper.page(selector!!).initialProps.getString("pageId"))
        assertTrue(shopper.backend.ordersOf(shopper.userId).isEmpty())
    }

    @Test
    fun failedPaymentIsNotConfirmedAndTheCheckoutCanBeTriedAgain() {
        val shopper = readyToPay()
        val orderId = goToTheBank(shopper)
        shopper.backend.completePayment(orderId, false)
        comeBack(shopper, orderId)

        val dialog = Shopper.dialogs(shopper.home).single()
        assertEquals("Payment failed", Shopper.texts(dialog).first())
        assertFalse(shopper.backend.isOrderConfirmed(orderId))
        assertEquals(mapOf("p-coffee" to 7), shopper.backend.cartContents(shopper.userId))

        // Back to the checkout: the payments mini-app resumes the order.
        Shopper.tap(harness!!, dialog, R.id.dialog_positive_button)
        assertEquals("CHECKOUT_INIT_RESUME", paymentsMiniApp(shopper)!!.initialProps.getString("state"))
        assertTrue(shopper.backend.requests.none { it.endsWith("/confirm") })
    }

    @Test
    fun paymentStillOpenShowsThePaymentsAgainWithoutConfirming() {
        val shopper = readyToPay()
        val orderId = goToTheBank(shopper)
        comeBack(shopper, orderId)

        assertTrue(shopper.backend.requests.contains("GET /api/15/cart/checkout/order/$orderId/status"))
        assertEquals("CHECKOUT_INIT_RESUME", paymentsMiniApp(shopper)!!.initialProps.getString("state"))
        assertTrue(shopper.backend.requests.none { it.endsWith("/confirm") })
        assertEquals("ONGOING", shopper.backend.checkoutStatus(orderId))
    }

    @Test
    fun slotClosedBeforeConfirmationLeavesTheOrderUnconfirmed() {
        val shopper = readyToPay()
        val orderId = goToTheBank(shopper)
        shopper.backend.completePayment(orderId, true)
        // The customer comes back after the slot's cut-off.
        shopper.backend.advanceClock(26 * 3600 * 1000L)
        comeBack(shopper, orderId)

        assertTrue(shopper.backend.requests.contains("POST /api/15/cart/checkout/order/$orderId/confirm"))
        assertFalse(shopper.backend.isOrderConfirmed(orderId))
        // The app does not show a confirmation; the basket opens the slot selector for another slot.
        val selector = harness!!.followStartedActivityOver(shopper.home)
        assertTrue(selector is PageActivity)
        assertEquals("slot-selector-root", shopper.page(selector!!).initialProps.getString("pageId"))
    }
}
