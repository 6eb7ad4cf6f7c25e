package com.raltarel.android.ui.fragment.login

import android.view.View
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
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The login form (its host, the older start-up choice screen, is left out, so a plain activity
 * hosts it): a malformed address is refused without a request, wrong credentials are refused by
 * the backend, and good ones sign in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFormTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    @Test
    fun signsInWithGoodCredentialsOnly() {
        h.backend.addUser(email = "anna@example.com", secret = "secret")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, LoginFormFragment()).commitNow()
        h.settle()
        val email = host.findViewById<TextInputLayout>(R.id.form_email)
        val password = host.findViewById<TextInputLayout>(R.id.form_password)
        val login = host.findViewById<View>(R.id.form_login_button)

        email.editText!!.setText("anna@example")
        password.editText!!.setText("secret")
        login.performClick()
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_InputField_EmailInputField_HelperInvalid_COPY), email.error.toString())
        assertTrue(h.backend.requests.none { it.endsWith("/user/login") })

        email.editText!!.setText("anna@example.com")
        password.editText!!.setText("wrong")
        login.performClick()
        assertTrue(h.settleUntil { Shopper.dialogs(host).isNotEmpty() })
        assertTrue(Shopper.texts(Shopper.dialogs(host).single()).contains(h.app.getString(R.string.Generic_Error_AuthInvalidInputError_Body_COPY)))
        assertFalse(h.app.sessionInfoManager.hasAccessToken())

        password.editText!!.setText("secret")
        login.performClick()
        assertTrue(h.settleUntil { h.app.sessionInfoManager.hasAccessToken() })
        assertTrue(h.backend.hasSession(h.app.sessionInfoManager.accessToken!!))
    }
}
