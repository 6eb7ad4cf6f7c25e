package app.support

import android.app.Activity
import android.view.View
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.ui.activity.IntroScreenActivity
import com.raltarel.android.ui.activity.gdpr.GeneralGDPRFragment
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

@RunWith(RobolectricTestRunner::class)
class NotificationPermissionHelperTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    @Test
    fun explore() {
        val h = AppHarness().also { harness = it }
        h.signIn(h.backend.addUser(household = Household(1, 0, 0, 0), generalConsentDeclared = false))
        h.launch()
        val intro = h.followStartedActivity()!!
        assertTrue(h.settleUntil { AppHarness.visibleFragments(intro).any { it is GeneralGDPRFragment } })
        intro.findViewById<View>(R.id.gdpr_later_button).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(intro).any { it is PrivacySettingsFragment } })
        intro.onBackPressed()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(intro).any { it is GeneralGDPRFragment } })
        println("FRAGS " + AppHarness.visibleFragments(intro))
        intro.findViewById<View>(R.id.gdpr_settings_button).performClick()
        h.settle()
        println("PERM " + shadowOf(intro).lastRequestedPermission?.requestedPermissions?.toList())
        println("FRAGS " + AppHarness.visibleFragments(intro))
        println("NEXT " + shadowOf(h.app).peekNextStartedActivity())
    }
}
