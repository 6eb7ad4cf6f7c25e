package com.raltarel.android.ui.feature.entry

import android.view.View
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The start-up choice (nothing in the program opens it, so a plain activity hosts it): asked to
 * open the sign-in, it shows its login form, which refuses a malformed address without a request
 * and signs in with good credentials; its back button returns to the choice.
 */
@RunWith(RobolectricTestRunner::class)
class StartupChoiceTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun opensTheLoginFormAndSignsInWithGoodCredentialsOnly() {
        h.backend.addUser(email = "anna@example.com", secret = "secret")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = StartupChoiceFragment().apply { arguments = StartupChoiceFragment.createArgs(true, false) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        val switcher = host.findViewById<ViewSwitcher>(R.id.switcher)
        val back = host.findViewById<View>(R.id.back_btn)
        assertEquals(1, switcher.displayedChild)
        assertEquals(View.VISIBLE, back.visibility)

        val email = host.findViewById<TextInputLayout>(R.id.form_email)
        val password = host.findViewById<TextInputLayout>(R.id.form_password)
        email.editText!!.setText("anna@example")
        password.editText!!.setText("secret")
        host.findViewById<View>(R.id.form_login_button).performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY), email.error.toString())
        assertTrue(h.backend.requests.none { it.endsWith("/user/login") })

        email.editText!!.setText("anna@example.com")
        host.findViewById<View>(R.id.form_login_button).performClick()
        assertTrue(h.settleUntil { h.app.sessionInfoManager.hasAccessToken() })

        back.performClick()
        h.settle()
        assertEquals(0, switcher.displayedChild)
        assertEquals(View.GONE, back.visibility)
        assertEquals("", email.editText!!.text.toString())
    }
}
