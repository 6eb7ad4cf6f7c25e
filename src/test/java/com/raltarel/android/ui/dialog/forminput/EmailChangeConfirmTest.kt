package com.raltarel.android.ui.dialog.forminput

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The password check for an e-mail change (its caller, the older profile e-mail screen, is left
 * out, so a plain activity shows it): the backend refuses a taken address and a wrong password,
 * and with the right password the address changes and the form closes.
 */
@RunWith(RobolectricTestRunner::class)
class EmailChangeConfirmTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun submit(host: AppCompatActivity, email: String, password: String): View {
        InputFormDialog.newInstance(email).show(host.supportFragmentManager, "InputFormDialog")
        h.settle()
        val view = Shopper.dialogs(host).single().dialog!!.window!!.decorView
        assertEquals(email, view.findViewById<TextInputLayout>(R.id.input_new_email).editText!!.text.toString())
        view.findViewById<TextInputLayout>(R.id.input_password).editText!!.setText(password)
        view.findViewById<View>(R.id.btn_submit_password).performClick()
        return view
    }

    private fun errorShown(view: View): String {
        assertTrue(h.settleUntil { view.findViewById<View>(R.id.vg_error_container).visibility == View.VISIBLE })
        assertEquals(View.GONE, view.findViewById<View>(R.id.vg_input_container).visibility)
        return view.findViewById<TextView>(R.id.txt_error_dialog).text.toString()
    }

    @Test
    fun changesTheAddressOnlyWithTheRightPasswordAndAFreeAddress() {
        val userId = h.signIn()
        h.backend.addUser(email = "ben@example.com")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()

        var view = submit(host, "ben@example.com", "secret")
        assertEquals(h.app.getString(R.string.Generic_Error_AuthCredentialsTakenError_Body_COPY), errorShown(view))
        view.findViewById<View>(R.id.btn_error_ok).performClick()
        h.settle()
        assertTrue(Shopper.dialogs(host).isEmpty())

        view = submit(host, "anna.new@example.com", "wrong")
        assertEquals(h.app.getString(R.string.Generic_Dialog_PasswordConfirmErrorDialog_Body_COPY), errorShown(view))
        assertNull(h.backend.userIdOf("anna.new@example.com"))
        view.findViewById<View>(R.id.btn_error_ok).performClick()
        h.settle()

        submit(host, "anna.new@example.com", "secret")
        assertTrue(h.settleUntil { Shopper.dialogs(host).isEmpty() })
        assertEquals(userId, h.backend.userIdOf("anna.new@example.com"))
    }
}
