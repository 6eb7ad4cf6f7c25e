package com.raltarel.android.ui.fragment.forgotpassword

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.ui.activity.ForgotPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * Forgot password: the form opens with the address handed over, refuses a malformed address
 * without asking the backend, and for a good one has the backend mail a reset link and confirms.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun requestsAResetMailForAGoodAddressOnly() {
        h.backend.addUser(email = "anna@example.com")
        val activity = h.start(ForgotPasswordActivity.newBuilder(h.app).setEmail("anna@example").build())
        val field = activity.findViewById<TextInputLayout>(R.id.form_email)
        assertEquals("anna@example", field.editText!!.text.toString())

        activity.findViewById<TextView>(R.id.btn_reset_password).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY), field.error.toString())
        assertTrue(h.backend.requests.none { it.endsWith("/user/forgot_password") })

        field.editText!!.setText(" anna@example.com ")
        assertEquals(null, field.error)
        activity.findViewById<TextView>(R.id.btn_reset_password).performClick()
        assertTrue(h.settleUntil { Shopper.dialogs(activity).isNotEmpty() })
        assertEquals(listOf("anna@example.com"), h.backend.passwordResetMails)
        val texts = Shopper.texts(Shopper.dialogs(activity).single())
        assertTrue(texts.toString(), texts.any { it.contains("anna@example.com") })

        // Confirming the dialog closes the screen.
        Shopper.tap(h, Shopper.dialogs(activity).single(), R.id.dialog_button)
        assertTrue(activity.isFinishing)
    }
}
