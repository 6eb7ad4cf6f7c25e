package com.raltarel.android.ui.fragment.checkout.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.ui.activity.CheckoutPaymentMethodActivity
import com.raltarel.android.ui.fragment.checkout.vouchercode.VoucherCodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The older checkout's settings screen: it loads the order's address, coupon and payment method
 * from the backend; the coupon row opens the coupon form, whose refused code keeps the screen open
 * and whose applied code closes it; the payment row opens the payment-method screen.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutSettingsTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun subtitle(activity: Activity, row: Int) =
        activity.findViewById<View>(row).findViewById<TextView>(R.id.settingSubtitle).text.toString()

    @Test
    fun checkoutSettingsShowTheOrderAndCloseOnceACouponIsApplied() {
        val user = h.signIn()
        h.backend.addCoupon("WELCOME10", 1000)
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)

        val settings = h.start(CheckoutSettingsActivity.createIntentFactory(h.app).createIntent())
        assertTrue(h.backend.requests.any { it.startsWith("GET") && it.endsWith("/cart/checkout/order/$orderId/info") })
        assertEquals(h.app.getString(R.string.Checkout_ExtendedCheckout_CouponCell_Subtitle_COPY), subtitle(settings, R.id.vg_coupon_code_info))
        assertTrue(subtitle(settings, R.id.vg_delivery_info), subtitle(settings, R.id.vg_delivery_info).isNotBlank())

        // The payment row: the order offers iDEAL and direct debit, so the payment-method screen opens.
        settings.findViewById<View>(R.id.vg_payment_info).performClick()
        val methods = shadowOf(settings).nextStartedActivityForResult
        assertEquals(CheckoutPaymentMethodActivity::class.java.name, methods.intent.component!!.className)
        assertEquals(3, methods.requestCode)

        settings.findViewById<View>(R.id.vg_coupon_code_info).performClick()
        val started = shadowOf(settings).nextStartedActivityForResult
        assertEquals(VoucherCodeActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)
        val form = h.start(started.intent)
        val field = form.findViewById<TextInputLayout>(R.id.input_voucher_code)
        field.editText!!.setText("SUMMER99")
        form.findViewById<View>(R.id.btn_submit_code).performClick()
        assertTrue(h.settleUntil { field.error != null })
        // Backing out of the form (no result) keeps the settings open.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertFalse(settings.isFinishing)

        field.editText!!.setText("welcome10")
        form.findViewById<View>(R.id.btn_submit_code).performClick()
        assertTrue(h.settleUntil { form.isFinishing })
        shadowOf(settings).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertTrue(settings.isFinishing)
        assertEquals("WELCOME10", h.backend.couponOf(orderId))
    }

    @Test
    fun checkoutSettingsWithoutAnOrderShowNoPaymentMethod() {
        h.signIn()
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = null
        val settings = h.start(CheckoutSettingsActivity.createIntentFactory(h.app).createIntent())
        assertEquals("", subtitle(settings, R.id.vg_payment_info))
        settings.findViewById<View>(R.id.vg_payment_info).performClick()
        assertEquals(null, shadowOf(settings).nextStartedActivity)
    }
}
