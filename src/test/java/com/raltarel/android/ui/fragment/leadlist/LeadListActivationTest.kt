package com.raltarel.android.ui.fragment.leadlist

import android.view.View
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
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness
import testsupport.Shopper

/**
 * Lead-list activation (nothing in the program opens it, so a plain activity hosts it with the
 * arguments it reads): a too short password is refused without a request; a good one sets the
 * lead's password on the backend and confirms; the same link again says the account is active,
 * and an expired link says so.
 */
@RunWith(RobolectricTestRunner::class)
class LeadListActivationTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(token: String): Pair<AppCompatActivity, LeadListActivationFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = LeadListActivationFragment().apply { arguments = LeadListActivationFragment.createArguments(token, "NL") }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        return host to fragment
    }

    private fun submit(fragment: LeadListActivationFragment, password: String) {
        fragment.requireView().findViewById<TextInputLayout>(R.id.input_password).editText!!.setText(password)
        fragment.requireView().findViewById<View>(R.id.btn_proceed_activation).performClick()
    }

    @Test
    fun activatesWithAGoodPasswordOnce() {
        val token = h.backend.addLead("lead@example.com")
        val userId = h.backend.userIdOf("lead@example.com")!!
        val (host, fragment) = open(token)
        val field = fragment.requireView().findViewById<TextInputLayout>(R.id.input_password)
        assertEquals(View.VISIBLE, field.visibility)

        submit(fragment, "abc")
        h.settle()
        assertEquals(h.app.getString(R.string.Generic_Dialog_PasswordConfirmErrorDialog_Body_COPY), field.error.toString())
        assertTrue(h.backend.requests.none { it.endsWith("/user/lead/activate") })

        submit(fragment, "a good password")
        assertTrue(h.settleUntil { Shopper.dialogs(host).isNotEmpty() })
        assertEquals(null, field.error)
        assertEquals("a good password", h.backend.passwordOf(userId))
        val texts = Shopper.texts(Shopper.dialogs(host).single())
        assertTrue(texts.toString(), texts.contains(h.app.getString(R.string.Frontdoor_ActivateAccount_AccountActivatedDialog_Title_COPY)))
        Shopper.tap(h, Shopper.dialogs(host).single(), R.id.dialog_button)

        // The link is used up: a second try is refused and the password stays.
        val (_, again) = open(token)
        submit(again, "another password")
        assertTrue(h.settleUntil { h.backend.requests.count { it.endsWith("/user/lead/activate") } == 2 })
        h.settle()
        assertEquals(h.app.getString(R.string.Frontdoor_ActivateAccount_AccountAlreadyActivatedDialog_Body_COPY), ShadowToast.getTextOfLatestToast())
        assertEquals("a good password", h.backend.passwordOf(userId))
    }

    @Test
    fun anExpiredLinkShowsItsDialog() {
        val token = h.backend.addLead("late@example.com", validForMillis = -1)
        val (host, fragment) = open(token)
        submit(fragment, "a good password")
        assertTrue(h.settleUntil { Shopper.dialogs(host).isNotEmpty() })
        val texts = Shopper.texts(Shopper.dialogs(host).single())
        assertTrue(texts.toString(), texts.contains(h.app.getString(R.string.Generic_Dialog_PasswordLinkExpiredDialog_Title_COPY)))
        assertEquals("", h.backend.passwordOf(h.backend.userIdOf("late@example.com")!!))
    }
}
