package com.raltarel.android.ui.feature.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.ui.feature.profile.mgm.MgmActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness

/**
 * Invite a friend (MgmActivity with MgmFragment): it needs the user's invite code and share link,
 * shows the code, the friend's amount and the text to share, and shares the edited text once the
 * backend has registered it with the user's own code.
 */
@RunWith(RobolectricTestRunner::class)
class MgmInviteTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun open(code: String) = h.start(
        MgmActivity.newBuilder(h.app).setInviteCode(code).setEuroInvitee(10).setShareUrl("https://example.com/invite").build()
    )

    @Test
    fun sharesTheRegisteredMessageAndRefusesMissingOrForeignInviteData() {
        val user = h.signIn()
        val code = h.backend.inviteCodeOf(user)
        assertTrue(open("").isFinishing)

        val activity = open(code)
        assertFalse(activity.isFinishing)
        assertEquals(code, activity.findViewById<TextView>(R.id.invite_code).text.toString())
        assertEquals("Your friend gets €10 off", activity.findViewById<TextView>(R.id.invite_value).text.toString())
        val message = activity.findViewById<EditText>(R.id.et_invite_message)
        assertEquals("Get €10 off your first groceries: https://example.com/invite", message.text.toString())

        message.setText("Try it with my code $code")
        activity.findViewById<View>(R.id.btn_share).performClick()
        var chooser: Intent? = null
        assertTrue(h.settleUntil { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null })
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Try it with my code $code https://example.com/invite?message_id=invite-$user-1", shared.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(listOf("Try it with my code $code"), h.backend.sharedInvites(user))

        // Someone else's code: the backend refuses it, the screen says so and shares nothing.
        val foreign = open("NOTMINE1")
        foreign.findViewById<View>(R.id.btn_share).performClick()
        assertTrue(h.settleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(h.app.getString(R.string.Generic_Error_LoadDataError_Title_COPY), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(foreign).nextStartedActivity)
        assertEquals(1, h.backend.sharedInvites(user).size)
    }
}
