package com.raltarel.android.ui.fragment.register

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import com.raltarel.android.presentation.screen.register.RegisterPresenterImpl
import com.raltarel.android.ui.activity.zipcode.notserved.ZipCodeNotServedActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/** Hosts the register container as a sign-up flow would (nothing in the program opens it). */
class RegisterHost : AppCompatActivity(), RegisterPresenterImpl {
    var completed = 0
    override fun onRegistrationCompleted() {
        completed++
    }
}

/**
 * Registration: the container shows the Dutch form (device locale not German) and the German one
 * from its tab; wrong input is refused on the form without a request; good input makes the account
 * on the backend, signs in and tells the flow; a taken e-mail address gets its dialog, a postcode
 * without deliveries the not-served screen.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(): RegisterHost {
        val controller = Robolectric.buildActivity(RegisterHost::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, RegisterContainerFragment()).commitNow()
        h.settle()
        return host
    }

    private fun RegisterHost.fill(vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> findViewById<TextInputLayout>(id).editText!!.setText(text) }

    private fun RegisterHost.submit() {
        findViewById<View>(R.id.form_register_button).performClick()
        h.settle()
    }

    private fun signups() = h.backend.requests.count { it.endsWith("/user/signup") }

    @Test
    fun dutchFormRefusesWrongInputAndRegistersGoodInput() {
        val host = open()
        assertTrue(AppHarness.visibleFragments(host).any { it is NLRegisterFragment })
        host.fill(R.id.form_email to "anna@", R.id.form_password to "abc", R.id.form_telephone to "0612345678",
            R.id.form_zipcode to "12AB", R.id.form_house_number to "8")
        host.submit()
        assertEquals(h.app.getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY), host.findViewById<TextInputLayout>(R.id.form_email).error.toString())
        assertEquals(h.app.getString(R.string.Frontdoor_Registration_PasswordInputField_HelperInvalid_COPY), host.findViewById<TextInputLayout>(R.id.form_password).error.toString())
        assertEquals(h.app.getString(R.string.Generic_InputField_PostcodeInputField_HelperInvalid_COPY), host.findViewById<TextView>(R.id.nl_form_address_error).text.toString())
        assertEquals(0, signups())

        host.fill(R.id.form_email to "anna@example.com", R.id.form_password to "a good password", R.id.form_zipcode to "1234ab")
        host.submit()
        assertTrue(h.settleUntil { host.completed == 1 })
        val userId = h.backend.userIdOf("anna@example.com")!!
        assertEquals("0612345678", h.backend.phoneOf(userId))
        assertEquals("8, 1234 AB (NL)", h.backend.addressOf(userId))
        assertTrue(h.app.sessionInfoManager.accessToken != null)
        assertNull(host.findViewById<TextInputLayout>(R.id.form_email).error)

        // The same address again is refused by the backend.
        host.submit()
        assertTrue(h.settleUntil { Shopper.dialogs(host).isNotEmpty() })
        assertTrue(Shopper.texts(Shopper.dialogs(host).single()).contains(h.app.getString(R.string.Generic_Error_AuthCredentialsTakenError_Body_COPY)))
        assertEquals(1, host.completed)
    }

    @Test
    fun dutchFormShowsThePasswordErrorOnLeavingTheField() {
        val host = open()
        host.findViewById<TextInputLayout>(R.id.form_password).editText!!.requestFocus()
        host.fill(R.id.form_password to "abc")
        host.findViewById<TextInputLayout>(R.id.form_telephone).editText!!.requestFocus()
        h.settle()
        assertEquals(h.app.getString(R.string.Frontdoor_Registration_PasswordInputField_HelperInvalid_COPY), host.findViewById<TextInputLayout>(R.id.form_password).error?.toString())
        assertEquals(0, signups())
    }

    @Test
    fun germanFormFromItsTabChecksPhoneAndAddress() {
        val host = open()
        host.findViewById<View>(R.id.regtab_de).performClick()
        h.settle()
        assertTrue(AppHarness.visibleFragments(host).any { it is DERegisterFragment })
        host.fill(R.id.form_email to "jonas@example.de", R.id.form_password to "ein gutes Passwort", R.id.form_telephone to "0612",
            R.id.de_zipcode to "10115", R.id.de_street to "", R.id.de_house_number to "6", R.id.de_city to "Berlin")
        host.submit()
        assertEquals(h.app.getString(R.string.Generic_InputField_PhoneNumberInputField_HelperInvalid_COPY), host.findViewById<TextInputLayout>(R.id.form_telephone).error.toString())
        assertEquals(h.app.getString(R.string.Generic_InputField_StreetInputField_HelperEmpty_COPY), host.findViewById<TextInputLayout>(R.id.de_street).error.toString())
        assertEquals(0, signups())

        host.fill(R.id.form_telephone to "+49 151 12345678", R.id.de_street to "Invalidenstraße")
        host.submit()
        assertTrue(h.settleUntil { host.completed == 1 })
        assertEquals("Invalidenstraße 6, 10115 Berlin (DE)", h.backend.addressOf(h.backend.userIdOf("jonas@example.de")!!))
    }

    @Test
    fun aPostcodeWithoutDeliveriesOpensTheNotServedScreen() {
        h.backend.unservedPostcodes.add("9999ZZ")
        val host = open()
        host.fill(R.id.form_email to "piet@example.com", R.id.form_password to "a good password", R.id.form_telephone to "0612345678",
            R.id.form_zipcode to "9999 zz", R.id.form_house_number to "3")
        host.submit()
        assertTrue(h.settleUntil { host.isFinishing })
        assertEquals(ZipCodeNotServedActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertNull(h.backend.userIdOf("piet@example.com"))
        assertEquals(0, host.completed)
    }
}
