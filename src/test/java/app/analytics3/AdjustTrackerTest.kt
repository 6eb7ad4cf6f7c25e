package app.analytics3

import backend.Household
import com.adjust.sdk.Adjust
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/** Install attribution (Adjust) runs only with the customer's advertising-id consent. */
@RunWith(RobolectricTestRunner::class)
class AdjustTrackerTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun openHome(consent: Boolean, email: String) {
        val user = h.backend.addUser(email = email, household = Household(2, 0, 0, 0), generalConsentDeclared = true,
            consentDecisions = mapOf("MISC_READ_ADVERTISING_ID" to consent))
        DeliveryDetailTest.home(h, user)
        assertTrue(h.settleUntil { h.app.accountControl.userInfo != null })
    }

    @Test
    fun adjustIsOnOnlyWithTheAdvertisingIdConsent() {
        // Off from the start until the customer's answer is known.
        assertFalse(Adjust.isEnabled())
        openHome(consent = false, email = "no@example.com")
        assertFalse(Adjust.isEnabled())
    }

    @Test
    fun adjustIsOnWithTheAdvertisingIdConsent() {
        openHome(consent = true, email = "yes@example.com")
        assertTrue(Adjust.isEnabled())
    }
}
