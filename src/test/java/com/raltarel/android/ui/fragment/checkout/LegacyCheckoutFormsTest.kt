package com.raltarel.android.ui.fragment.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.ui.activity.RegisterDetailsActivity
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
 * save good input on the backend, handing it back to the caller.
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
}
