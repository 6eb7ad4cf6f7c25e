package com.raltarel.android.ui.feature.profile.address

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness

/**
 * The profile's address screen (on BaseNavigationFragment; nothing in the program opens it, so a
 * plain activity hosts it): it shows the customer's address from the backend in the form of the
 * session's country, refuses what the form checks for without a request, shows an address the
 * backend refuses, and saves a good one on the backend, closing with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class EditAccountAddressTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    /** A returning customer whose session holds the country the log-in answered. */
    private fun open(country: String, userId: String): AppCompatActivity {
        h.signIn(userId)
        h.app.sessionInfoManager.setCountry(country)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, EditAccountAddressFragment()).commitNow()
        h.settle()
        return host
    }

    private fun AppCompatActivity.field(id: Int) = findViewById<TextInputLayout>(id).editText!!

    private fun AppCompatActivity.save() {
        findViewById<View>(R.id.form_save_button).performClick()
        h.settle()
    }

    private fun userUpdates() = h.backend.requests.count { it.startsWith("PUT") && it.endsWith("/user") }

    @Test
    fun dutchAddressIsShownCheckedRefusedAndSaved() {
        val user = h.backend.addUser()
        val host = open("NL", user)
        assertTrue(h.settleUntil { host.field(R.id.form_zipcode).text.toString() == "1012 LG" })
        assertEquals("1", host.field(R.id.form_house_number).text.toString())
        assertEquals("Damrak 1", host.findViewById<TextView>(R.id.address_info_form_street).text.toString())
        assertEquals("Address", host.findViewById<TextView>(R.id.header_title).text.toString())

        // A postcode without its letters: the form says so and nothing is sent.
        host.field(R.id.form_zipcode).setText("1017")
        host.save()
        val error = host.findViewById<TextView>(R.id.form_address_error_nl)
        assertEquals(h.app.getString(R.string.Generic_Error_PostcodeInvalidError_Body_COPY), error.text.toString())
        assertEquals(0, userUpdates())

        // A postcode the shop does not deliver to: the backend refuses it and the screen stays.
        h.backend.unservedPostcodes.add("9999ZZ")
        host.field(R.id.form_zipcode).setText("9999 ZZ")
        host.save()
        assertEquals(h.app.getString(R.string.Generic_Error_InvalidDataAddressError_Body_COPY, "9999 ZZ", "1"), ShadowToast.getTextOfLatestToast())
        assertFalse(host.isFinishing)
        assertTrue(host.findViewById<View>(R.id.form_save_button).isClickable)
        assertTrue(h.backend.addressOf(user).startsWith("Damrak 1, 1012 LG"))

        host.field(R.id.form_zipcode).setText("1017ct")
        host.field(R.id.form_house_number).setText("12")
        host.field(R.id.form_house_number_ext).setText("B")
        // The box no longer shows the known street for another address.
        h.settleUntil { host.findViewById<TextView>(R.id.address_info_form_street).text.isEmpty() }
        assertEquals("", host.findViewById<TextView>(R.id.address_info_form_street).text.toString())
        host.save()
        assertTrue(h.settleUntil { host.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals("12B, 1017 CT (NL)", h.backend.addressOf(user))
    }

    @Test
    fun germanAddressNeedsStreetAndCity() {
        val user = h.backend.addUser(country = "DE", street = "Invalidenstraße", houseNumber = 7, postcode = "10115", city = "Berlin")
        val host = open("DE", user)
        assertTrue(h.settleUntil { host.field(R.id.de_city).text.toString() == "Berlin" })
        assertEquals("Invalidenstraße", host.field(R.id.de_street).text.toString())

        host.field(R.id.de_street).setText("")
        host.save()
        assertEquals(h.app.getString(R.string.Profile_Address_AddressInputField_HelperInvalid_COPY),
            host.findViewById<TextView>(R.id.form_address_error_de).text.toString())
        assertEquals(0, userUpdates())

        host.field(R.id.de_street).setText("Torstraße")
        host.field(R.id.de_house_number).setText("20")
        host.field(R.id.de_zipcode).setText("10119")
        host.save()
        assertTrue(h.settleUntil { host.isFinishing })
        assertEquals("Torstraße 20, 10119 Berlin (DE)", h.backend.addressOf(user))
    }
}
