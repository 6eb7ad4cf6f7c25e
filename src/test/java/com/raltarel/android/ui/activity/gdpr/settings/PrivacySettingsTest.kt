package com.raltarel.android.ui.activity.gdpr.settings

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import backend.ConsentDef
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.ui.feature.consents.ConsentTopicHtmlActivity
import com.raltarel.android.ui.widget.consent.ConsentView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The customer's consents after registration: the privacy settings of the profile, where each
 * switch is saved at once, and the consent topics the backend asks about on its answers (a card
 * dialog, or a page for a topic with an HTML text).
 */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private fun openPrivacySettings(): Activity {
        shadowOf(h.app).grantPermissions(POST_NOTIFICATIONS)
        val profile = customer.openProfile()
        customer.navigate("PRIVACY_SETTINGS")
        assertNotNull(customer.shown<PrivacySettingsFragment>(profile))
        return profile
    }

    private fun switch(activity: Activity, title: String): SwitchCompat {
        val list = activity.findViewById<ViewGroup>(R.id.privacy_settings_list)
        assertTrue(h.settleUntil { list.childCount > 0 })
        return (0 until list.childCount).map { list.getChildAt(it) as ConsentView }
            .map { it.findViewById<SwitchCompat>(R.id.consent_switch) }
            .first { it.text.toString() == title }
    }

    /** A finger tap: the switch is pressed while it toggles, as the rows require. */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
        h.settle()
    }

    @Test
    fun privacySettingsOfTheProfileSaveEachSwitchAtOnce() {
        val profile = openPrivacySettings()
        val texts = AppHarness.texts(profile.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Privacy settings", "Personal offers", "Photo at delivery", "Order updates")))
        assertFalse(profile.findViewById<View>(R.id.continue_button_container).isShown)
        assertTrue(switch(profile, "Order updates").isChecked)
        assertFalse(switch(profile, "Photo at delivery").isChecked)

        tap(switch(profile, "Photo at delivery"))
        tap(switch(profile, "Personal offers"))
        tap(switch(profile, "Personal offers"))
        assertEquals(mapOf("DELIVERY_PHOTO" to true, "MISC_COMMERCIAL_ADS" to false), h.backend.consentDecisions(customer.userId))
        assertTrue(switch(profile, "Photo at delivery").isChecked)

        tap(switch(profile, "Offers and news"))
        tap(switch(profile, "Order updates"))
        assertEquals(mapOf("PUSH_MISC" to false, "MARKETING" to true), h.backend.pushSubscriptions(customer.userId))
    }

    @Test
    fun switchTheBackendCouldNotSaveFlipsBack() {
        val profile = openPrivacySettings()
        h.backend.unreachablePaths += "consents"
        tap(switch(profile, "Photo at delivery"))
        assertFalse(switch(profile, "Photo at delivery").isChecked)
        assertEquals(emptyMap<String, Boolean>(), h.backend.consentDecisions(customer.userId))
    }

    @Test
    fun consentTopicTheBackendAsksForIsAnsweredInACardDialog() {
        val profile = customer.openProfile()
        h.backend.openConsentTopic(customer.userId, "DELIVERY_PHOTO")
        // The next answer of the backend (the orders, here) carries the topic.
        customer.navigate("ORDERS")
        assertTrue(h.settleUntil { Shopper.dialogs(profile).isNotEmpty() })
        val dialog = Shopper.dialogs(profile).single()
        val texts = Shopper.texts(dialog)
        assertTrue(texts.toString(), texts.containsAll(listOf("Your consent", "I agree", "No thanks")))
        assertTrue(texts.toString(), texts.any { it.contains("Let the driver take a photo") })

        // The answer that cannot be saved leaves the dialog up to try again.
        h.backend.unreachablePaths += "consents"
        button(dialog, "I agree").performClick()
        h.settle()
        assertEquals("We could not save your choice. Please try again.", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.dialog!!.isShowing)

        h.backend.unreachablePaths -= "consents"
        button(dialog, "I agree").performClick()
        h.settle()
        assertEquals(mapOf("DELIVERY_PHOTO" to true), h.backend.consentDecisions(customer.userId))
        assertTrue(Shopper.dialogs(profile).isEmpty())
    }

    @Test
    fun consentTopicWithAnHtmlTextOpensItsPage() {
        h.backend.addConsent(ConsentDef("LOYALTY_DATA", "loyalty-data-v1", "en", "Savings card",
            "Use my purchases for the savings card.", null, false, askedAtRegistration = false,
            html = "<h1>Savings card</h1><p>Use my purchases for the savings card.</p>"))
        val profile = customer.openProfile()
        h.backend.openConsentTopic(customer.userId, "LOYALTY_DATA")
        customer.navigate("ORDERS")

        val page = h.followStartedActivityOver(profile)
        assertTrue(page.toString(), page is ConsentTopicHtmlActivity)
        page!!.findViewById<View>(R.id.button_reject_consent).performClick()
        h.settle()
        assertEquals(false, h.backend.consentDecisions(customer.userId)["LOYALTY_DATA"])
        assertTrue(page.isFinishing)
    }

    private fun button(dialog: androidx.fragment.app.DialogFragment, text: String): View {
        fun find(v: View): View? = when {
            v is android.widget.TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(dialog.dialog!!.window!!.decorView)!!
    }
}
