package com.raltarel.android.ui.feature.checkout.payment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import account.ServiceRegistry
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness

/**
 * The older checkout's payment screen: it starts the order's payment on the backend and shows the
 * chosen bank's authentication page, closing when the bank returns to the app; a payment the
 * backend refuses (no bank chosen) or a missing order ends in the payment-failed message.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutPaymentActivityTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun openOrder(): String {
        val user = h.signIn()
        h.backend.autoCompletePayments = false
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        return h.backend.startCheckout(user)
    }

    private fun returnTo(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun paymentShowsTheChosenBankAndClosesWhenTheBankReturns() {
        val orderId = openOrder()
        ServiceRegistry.checkoutService.choosePaymentOption(orderId, mapOf("payment_type" to "IDEAL", "bank_id" to "INGBNL2A")).blockingGet()
        val activity = h.start(CheckoutPaymentActivity.create(h.app, orderId).build())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.generic_loading).visibility)
        val webView = activity.findViewById<WebView>(R.id.webview)
        val page = shadowOf(webView).lastLoadedUrl
        assertTrue(page, page.contains("/bank/ideal/$orderId?bank=INGBNL2A&palette=light"))
        assertFalse(activity.isFinishing)

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, returnTo("raltarel://payment-complete")))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paymentWithoutABankOrAnOrderFails() {
        val orderId = openOrder()
        val activity = h.start(CheckoutPaymentActivity.create(h.app, orderId).build())
        assertTrue(h.settleUntil { activity.isFinishing })
        assertEquals(h.app.getString(R.string.Checkout_ExtendedCheckout_IdealDialog_Title_COPY), ShadowToast.getTextOfLatestToast())
        assertNull(activity.findViewById<WebView>(R.id.webview))

        val noOrder = h.start(Intent(h.app, CheckoutPaymentActivity::class.java))
        assertTrue(noOrder.isFinishing)
    }
}
