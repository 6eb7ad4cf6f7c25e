package com.raltarel.android.ui.feature.profile.setting

import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import app.dialog.BaseDialog
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.modules.profile.ui.household.EditHouseholdFragment
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The profile settings screen (on BaseNavigationFragment; nothing in the program opens it, so a
 * plain activity hosts it): it shows the customer from the backend (business rows for a business
 * customer, the household otherwise; the grocery reminder row only under its feature), switches
 * tabs, and logs out only on a confirmed log-out.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun open(userId: String): Pair<AppCompatActivity, SettingsFragment> {
        h.signIn(userId)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val fragment = SettingsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        return host to fragment
    }

    private fun AppCompatActivity.subtitle(row: Int) =
        findViewById<View>(row).findViewById<TextView>(R.id.settingSubtitle).text.toString()

    private fun AppCompatActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        h.settle()
    }

    private fun SettingsFragment.logoutDialog() = childFragmentManager.findFragmentByTag("confirm_logout_dialog") as BaseDialog

    @Test
    fun customerIsShownAndLogsOutOnlyWhenConfirmed() {
        val user = h.backend.addUser(household = backend.Household(2, 1, 0, 0))
        h.backend.setFeatureToggles(user, listOf("LOCAL_PICNIC_REMINDER_NOTIFICATION"))
        val (host, fragment) = open(user)
        assertTrue(h.settleUntil { host.subtitle(R.id.vg_name) == "Anna de Vries" })
        assertEquals("+31612345678", host.subtitle(R.id.vg_phone))
        assertEquals("anna@example.com", host.subtitle(R.id.vg_email))
        assertEquals("Damrak 1, 1012 LG Amsterdam", host.subtitle(R.id.vg_address))
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.vg_household).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.vg_b2b_business_name).visibility)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.vg_grocery_reminder).visibility)

        host.tap(R.id.app)
        assertEquals(1, host.findViewById<ViewSwitcher>(R.id.switcher).displayedChild)
        host.tap(R.id.profile_tab)
        assertEquals(0, host.findViewById<ViewSwitcher>(R.id.switcher).displayedChild)

        // Log out, then "No": the session stays and nothing is started.
        val token = h.app.sessionInfoManager.accessToken!!
        host.tap(R.id.tv_logout)
        fragment.logoutDialog().findMainViewById(R.id.dialog_negation_button).performClick()
        h.settle()
        assertNull(h.followStartedActivity())
        assertTrue(h.backend.hasSession(token))

        // Log out, then "Yes": the logging-out screen ends the session on the backend.
        host.tap(R.id.tv_logout)
        fragment.logoutDialog().findMainViewById(R.id.dialog_positive_button).performClick()
        h.settle()
        assertTrue(h.followStartedActivity() is LoggingOutScreenActivity)
        assertTrue(h.settleUntil { !h.backend.hasSession(token) })
        assertFalse(h.app.sessionInfoManager.hasAccessToken())
    }

    @Test
    fun businessCustomerWithoutDetailsGetsTheEmptyHelpers() {
        val (host, _) = open(h.backend.addUser(customerType = "BUSINESS"))
        assertTrue(h.settleUntil { host.findViewById<View>(R.id.vg_b2b_sector).visibility == View.VISIBLE })
        assertEquals(View.GONE, host.findViewById<View>(R.id.vg_household).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.vg_grocery_reminder).visibility)
        assertEquals(h.app.getString(R.string.Generic_InputField_CompanySectorInputField_HelperEmpty_COPY), host.subtitle(R.id.vg_b2b_sector))
        assertEquals(h.app.getString(R.string.Generic_InputField_CompanyEmployeesInputField_HelperEmpty_COPY),
            host.subtitle(R.id.vg_b2b_number_of_employees))
    }

    /** Under the profile (its navigator is the navigation state), the household row opens its editor. */
    @Test
    fun householdRowOpensTheProfilesHouseholdEditor() {
        val profile = ProfileCustomer(h).openProfile()
        profile.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).commitNow()
        h.settle()
        assertFalse(AppHarness.visibleFragments(profile).any { it is EditHouseholdFragment })
        profile.findViewById<View>(R.id.vg_household).performClick()
        h.settle()
        assertTrue(AppHarness.visibleFragments(profile).any { it is EditHouseholdFragment })
    }
}
