package com.raltarel.android.ui.activity.debit.debit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import account.ServiceRegistry
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.checkout.Bank
import com.raltarel.android.model.checkout.BankAccount
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentType
import com.raltarel.android.ui.fragment.checkout.bank.BankSelectionActivity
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

/**
 * The older direct-debit screens, on an order whose iDEAL option the older checkout holds: a bank
 * chosen from the bank list, or a changed bank, is agreed for direct debit on the backend only
 * once the consent is ticked; a linked account's settings lead to the bank list.
 */
@RunWith(RobolectricTestRunner::class)
class DirectDebitSettingsTest {
    private val h = AppHarness()
    private val ing = Bank("INGBNL2A", "ING")
    private val rabo = Bank("RABONL2U", "Rabobank")

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun chosenBankIsAgreedForDirectDebitOnlyWithTheConsentTicked() {
        val orderId = orderWithIdealOption()
        val list = h.start(Intent(h.app, BankSelectionActivity::class.java).putParcelableArrayListExtra("extras_banks", arrayListOf(ing, rabo)))
        val rows = list.findViewById<RecyclerView>(R.id.list_payment_methods)
        assertEquals(2, rows.adapter!!.itemCount)
        rows.getChildAt(0).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val consent = h.start(started.intent)
        assertEquals("ING", consent.findViewById<TextView>(R.id.txt_bank_description).text.toString())

        saveNeedsTheConsent(consent, orderId, "INGBNL2A")
        // The bank list passes the consent screen's answer on to its caller.
        shadowOf(list).receiveResult(started.intent, shadowOf(consent).resultCode, shadowOf(consent).resultIntent)
        assertTrue(list.isFinishing)
        assertEquals(ing, shadowOf(list).resultIntent.getParcelableExtra<Bank>("extras_bank"))
    }

    @Test
    fun linkedAccountOpensTheBankListAndAChangedBankIsAgreedOnTheModifyScreen() {
        val orderId = orderWithIdealOption()
        val settings = h.start(DirectDebitSettingsSecondActivity.createIntentBuilder(h.app)
            .setBank(ing).setBankAccount(BankAccount("INGBNL2A", "NL91INGB0001234567")).build())
        assertEquals("NL91INGB0001234567", settings.findViewById<TextView>(R.id.txt_bank_description).text.toString())
        settings.findViewById<View>(R.id.bank_summary).performClick()
        h.settle()
        Shopper.tap(h, Shopper.dialogs(settings).single(), R.id.dialog_positive_button)
        val bankList = shadowOf(settings).nextStartedActivityForResult.intent
        assertEquals(BankSelectionActivity::class.java.name, bankList.component!!.className)
        assertEquals(listOf(ing, rabo), bankList.getParcelableArrayListExtra<Bank>("extras_banks"))

        val modify = h.start(DirectDebitSettingsModifyActivity.createIntentBuilder(h.app).setBank(rabo).build())
        assertEquals("Rabobank", modify.findViewById<TextView>(R.id.txt_bank_description).text.toString())
        saveNeedsTheConsent(modify, orderId, "RABONL2U")
    }

    /** An order on the backend, and its iDEAL option as the older checkout screens hold it. */
    private fun orderWithIdealOption(): String {
        val user = h.signIn()
        ServiceRegistry.cartService.addProduct(mapOf("product_id" to "p-coffee", "count" to 7)).blockingGet()
        ServiceRegistry.cartService.setDeliverySlot(mapOf("slot_id" to h.backend.availableSlotIds(user).first())).blockingGet()
        val orderId = h.backend.startCheckout(user)
        InstanceHolder.getInstance().provideCheckoutManager().checkoutInfo =
            CheckoutInfo(orderId = orderId, paymentOptions = listOf(PaymentOption(PaymentType.IDEAL, banks = listOf(ing, rabo))))
        return orderId
    }

    private fun saveNeedsTheConsent(screen: Activity, orderId: String, bankId: String) {
        screen.findViewById<View>(R.id.btn_save).performClick()
        h.settle()
        assertEquals(null, h.backend.directDebitBankOf(orderId))
        assertFalse(screen.isFinishing)

        screen.findViewById<CheckBox>(R.id.dd_checkbox).isChecked = true
        screen.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(h.settleUntil { screen.isFinishing })
        assertEquals(bankId, h.backend.directDebitBankOf(orderId))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
