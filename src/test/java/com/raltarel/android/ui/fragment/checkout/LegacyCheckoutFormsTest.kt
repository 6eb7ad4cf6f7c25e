package com.raltarel.android.ui.fragment.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.ui.activity.RegisterDetailsActivity
import com.raltarel.android.ui.fragment.checkout.vouchercode.VoucherCodeActivity
import com.raltarel.android.ui.fragment.checkout.phone.PhoneEditActivity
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
 * The older checkout forms, opened as Android starts them: the name entry and the phone edit load
 * the user's details from the backend, refuse what their code checks for without a request, and
 * save good input on the backend, handing it back to the caller; the coupon form applies a known
 * code to the order.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyCheckoutFormsTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun nameEntrySavesBothNamesAndRefusesAnEmptyOne() {
        val user = h.signIn(h.backend.addUser(firstname = "Anna", lastname = "de Vries"))
        val activity = h.start(Intent(h.app, RegisterDetailsActivity::class.java))
        val first = activity.findViewById<EditText>(R.id.form_first_name)
        val last = activity.findViewById<EditText>(R.id.form_last_name)
        assertTrue(h.settleUntil { first.text.toString() == "Anna" })
        assertEquals("de Vries", last.text.toString())

        last.setText("  ")
        activity.findViewById<View>(R.id.form_save_button).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_LastNameInputField_HelperEmpty_COPY), last.error.toString())
        assertTrue(h.backend.requests.none { it.startsWith("PUT") && it.endsWith("/user") })
        assertFalse(activity.isFinishing)

        first.setText("Anne")
        last.setText("Jansen")
        activity.findViewById<View>(R.id.form_save_button).performClick()
        assertTrue(h.settleUntil { activity.isFinishing })
        assertEquals("Anne Jansen", h.backend.nameOf(user))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Jansen", shadowOf(activity).resultIntent.getStringExtra("extra_user_last_name"))
    }

    @Test
    fun phoneEditSavesAWellFormedNumberOnly() {
        val user = h.signIn(h.backend.addUser(phone = "+31612345678"))
        val activity = h.start(Intent(h.app, PhoneEditActivity::class.java))
        val field = activity.findViewById<TextInputLayout>(R.id.input_phone_number)
        assertTrue(h.settleUntil { field.editText!!.text.toString() == "+31612345678" })

        field.editText!!.setText("06-abc")
        activity.findViewById<View>(R.id.submit_button).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_PhoneNumberInputField_HelperInvalid_COPY), field.error.toString())
        field.editText!!.setText("")
        activity.findViewById<View>(R.id.submit_button).performClick()
        assertEquals(h.app.getString(R.string.Generic_InputField_PhoneNumberInputField_HelperEmpty_COPY), field.error.toString())
        assertEquals("+31612345678", h.backend.phoneOf(user))

        field.editText!!.setText("+31 6 87654321")
        activity.findViewById<View>(R.id.submit_button).performClick()
        assertTrue(h.settleUntil { activity.isFinishing })
        assertEquals("+31 6 87654321", h.backend.phoneOf(user))
        assertEquals("+31 6 87654321", shadowOf(activity).resultIntent.getStringExtra("extras_phone"))
    }

    @Test
    fun couponFormAppliesAKnownCodeToTheOrderOnly() {
        val user = h.signIn()
        h.backend.addCoupon("WELCOME10", 1000)
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        // The order as the older checkout screens hold it.
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)
        val activity = h.start(Intent(h.app, VoucherCodeActivity::class.java))
        val field = activity.findViewById<TextInputLayout>(R.id.input_voucher_code)

        field.editText!!.setText("SUMMER99")
        activity.findViewById<View>(R.id.btn_submit_code).performClick()
        assertTrue(h.settleUntil { field.error != null })
        assertEquals(h.app.getString(R.string.Checkout_EnterCoupon_CouponInputField_HelperInvalid_COPY), field.error.toString())
        assertEquals(null, h.backend.couponOf(orderId))

        field.editText!!.setText("welcome10")
        activity.findViewById<View>(R.id.btn_submit_code).performClick()
        assertTrue(h.settleUntil { activity.isFinishing })
        assertEquals("WELCOME10", h.backend.couponOf(orderId))
        assertEquals("WELCOME10", shadowOf(activity).resultIntent.getStringExtra("code"))
    }
}
