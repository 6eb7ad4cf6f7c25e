package com.raltarel.android.ui.feature.checkout.paymentmethodselection

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.ui.activity.CheckoutPaymentMethodActivity
import com.raltarel.android.ui.feature.checkout.IBANInputView
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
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
 * The older checkout's payment-method screen: it lists the order's options from the backend; an
 * iDEAL choice needs a bank from the bank list, a direct debit an IBAN the backend accepts; a good
 * choice is saved on the order and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutPaymentMethodTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun paymentMethodIsSavedOnlyWithItsBankOrAValidIban() {
        val user = h.signIn()
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo = CheckoutInfo(orderId = orderId)

        val activity = h.start(Intent(h.app, CheckoutPaymentMethodActivity::class.java)) as FragmentActivity
        val container = activity.findViewById<LinearLayout>(R.id.paymentOptionsContainer)
        assertTrue(h.settleUntil { container.childCount == 2 })
        val ideal = container.getChildAt(0) as PaymentOptionView
        val debit = container.getChildAt(1) as PaymentOptionView
        assertTrue(ideal.isSelectedOption())
        val confirm = activity.findViewById<View>(R.id.checkout_payment_method_button)

        // iDEAL without a bank is refused on screen, without a request.
        confirm.performClick()
        h.settle()
        val error = ideal.findViewById<TextView>(R.id.payment_option_error)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(h.app.getString(R.string.Checkout_SelectBank_Header_Title_COPY), error.text.toString())
        assertTrue(h.backend.requests.none { it.contains("/payment_option") })

        // The bank row opens the bank list; the chosen bank comes back to the option.
        ideal.findViewById<View>(R.id.payment_option_bank).performClick()
        val banks = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BankSelectionActivity::class.java.name, banks.intent.component!!.className)
        val bankRows = h.start(banks.intent).findViewById<RecyclerView>(R.id.list_payment_methods)
        assertTrue(AppHarness.texts(bankRows).containsAll(listOf("ING", "Rabobank")))
        shadowOf(activity).receiveResult(banks.intent, Activity.RESULT_OK, Intent().putExtra("extras_bank", Bank("INGBNL2A", "ING")))
        assertEquals("ING", ideal.findViewById<TextView>(R.id.payment_option_bank).text.toString())

        // Direct debit with an IBAN the backend refuses: a server error dialog, the screen stays.
        debit.findViewById<View>(R.id.payment_option_radio).performClick()
        h.settle()
        assertTrue(debit.isSelectedOption())
        val iban = debit.findViewById<IBANInputView>(R.id.payment_option_iban)
        iban.editText!!.setText("NL91")
        confirm.performClick()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.checkout_payment_method_fragment)!!
        assertTrue(h.settleUntil { fragment.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertFalse(activity.isFinishing)

        iban.editText!!.setText("NL91ABNA0417164300")
        confirm.performClick()
        assertTrue(h.settleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("DIRECT_DEBIT NL91ABNA0417164300", h.backend.paymentMethodOf(orderId))
        assertNotNull(InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo?.paymentOptions)
    }
}
