package com.raltarel.android.ui.feature.profile

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import backend.ContactDetails
import com.raltarel.android.ui.container.ContactContainerFragment
import com.raltarel.android.ui.feature.profile.contact.ContactActivity
import com.raltarel.android.ui.feature.profile.name.EditNameFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import testsupport.Shopper
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder

/**
 * The older profile edit screens on BaseNavigationFragment (nothing in the program opens them, so a
 * plain activity hosts each): they show the user's details from the backend, refuse what their code
 * checks for without a request, and save good input on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileEditScreensTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun host(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        return host
    }

    private fun field(host: AppCompatActivity, id: Int) = host.findViewById<TextInputLayout>(id)

    private fun userUpdates() = h.backend.requests.count { it.startsWith("PUT") && it.endsWith("/user") }

    @Test
    fun nameScreenSavesBothNamesAndRefusesAnEmptyOne() {
        val user = h.signIn(h.backend.addUser(firstname = "Anna", lastname = "de Vries"))
        val host = host(EditNameFragment())
        assertEquals("Name", host.findViewById<TextView>(R.id.header_title).text.toString())
        val first = field(host, R.id.input_first_name)
        val last = field(host, R.id.input_last_name)
        assertTrue(h.settleUntil { first.editText!!.text.toString() == "Anna" })
        assertEquals("de Vries", last.editText!!.text.toString())

        last.editText!!.setText(" ")
        host.findViewById<View>(R.id.btn_save).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_LastNameInputField_HelperEmpty_COPY), last.error.toString())
        assertEquals(0, userUpdates())
        assertFalse(host.isFinishing)

        first.editText!!.setText("Anne")
        last.editText!!.setText("Jansen")
        host.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(h.settleUntil { host.isFinishing })
        assertEquals("Anne Jansen", h.backend.nameOf(user))
    }

    @Test
    fun emailScreenRefusesAMalformedAddressAndConfirmsAChangeWithThePassword() {
        val user = h.signIn(h.backend.addUser(email = "anna@example.com"))
        // The class is internal to the app module.
        val fragment = Class.forName("com.raltarel.android.ui.feature.profile.email.EditEmailFragment")
            .getDeclaredConstructor().newInstance() as Fragment
        val host = host(fragment)
        assertEquals("E-mail address", host.findViewById<TextView>(R.id.header_title).text.toString())
        val email = field(host, R.id.input_email)
        assertTrue(h.settleUntil { email.editText!!.text.toString() == "anna@example.com" })

        email.editText!!.setText("anna.example.com")
        host.findViewById<View>(R.id.btn_save).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_Error_InvalidEmailError_Title_COPY), email.error.toString())
        assertTrue(Shopper.dialogs(host).isEmpty())

        email.editText!!.setText("anna.new@example.com")
        host.findViewById<View>(R.id.btn_save).performClick()
        h.settle()
        val confirm = Shopper.dialogs(host).single().dialog!!.window!!.decorView
        confirm.findViewById<TextInputLayout>(R.id.input_password).editText!!.setText("secret")
        confirm.findViewById<View>(R.id.btn_submit_password).performClick()
        assertTrue(h.settleUntil { Shopper.dialogs(host).any { it.tag == "tag_contact_info_updated_success" } })
        assertEquals(user, h.backend.userIdOf("anna.new@example.com"))
        assertEquals(1, userUpdates())
    }

    @Test
    fun contactScreenDialsTheCustomerServiceOnlyOnceTheBackendHasItsNumber() {
        h.signIn(h.backend.addUser(country = "BE"))
        val fragmentClass = Class.forName("com.raltarel.android.ui.feature.profile.contact.ContactFragment")
        fun pressPhone(fragment: Fragment) {
            assertTrue(fragment.childFragmentManager.findFragmentById(R.id.container) is ContactContainerFragment)
            ElectrodeBridgeHolder.emitEvent("com.altenia.picnicitem.api.bridge.event.secondEvent", null)
            h.settle()
        }
        // No customer service for the user's country: the phone button does nothing.
        // (The class is internal to the app module.)
        val bare = fragmentClass.getDeclaredConstructor().newInstance() as Fragment
        val first = host(bare)
        pressPhone(bare)
        assertTrue(Shopper.dialogs(first).isEmpty())

        h.backend.setContactInfo("BE", ContactDetails("cs@example.com", "+3221234567", "+32471234567"))
        val host = h.start(ContactActivity.createBuilder(h.app).build()) as AppCompatActivity
        val fragment = host.supportFragmentManager.findFragmentById(R.id.fl_container)!!
        assertTrue(fragmentClass.isInstance(fragment))
        pressPhone(fragment)
        // No dialer on the device, so the screen offers the number in its call dialog.
        val dialog = Shopper.dialogs(host).single { it.tag == "no_call_action" }
        assertTrue(textsOf(dialog.dialog!!.window!!.decorView).any { it.contains("+3221234567") })
    }

    private fun textsOf(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> emptyList()
    }
}
