package com.raltarel.android.modules.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.onboarding.OnboardingFragment
import app.profile.ui.PhoneNumberScreen
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitlistFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.modules.profile.ui.household.EditHouseholdFragment
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * A customer the backend keeps on the waiting list (USER_WAITLISTED): the waiting-list screen, its
 * onboarding mini-app and the routes WaitlistNavigator opens from it.
 */
@RunWith(RobolectricTestRunner::class)
class WaitingListTest {
    private var harness: AppHarness? = null

    @After
    fun stop() {
        harness?.shutdown()
    }

    /** A waitlisted customer with a stored session; returns the harness and the user id. */
    private fun waitlistedCustomer(featureToggles: List<String> = emptyList()): Pair<AppHarness, String> {
        val harness = AppHarness().also { this.harness = it }
        val user = harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        harness.backend.setWaitlisted(user, true)
        harness.backend.setFeatureToggles(user, featureToggles)
        harness.signIn(user)
        return harness to user
    }

    private fun followToWaitingList(harness: AppHarness): WaitingInLineActivity {
        val next = harness.followStartedActivity()
        assertTrue("started: $next", next is WaitingInLineActivity)
        return next as WaitingInLineActivity
    }

    private fun emit(harness: AppHarness, event: String, payload: Any? = null) {
        ElectrodeBridgeHolder.emitEvent(event, payload)
        harness.settle()
    }

    private fun openProfileRoute(harness: AppHarness, route: String) =
        emit(harness, "com.midemex.profileapi.ern.api.event.navigate", Bundle().apply { putString("id", route) })

    private fun back(harness: AppHarness, activity: Activity) {
        activity.onBackPressed()
        harness.settle()
    }

    private fun shown(activity: Activity) = AppHarness.visibleFragments(activity)

    private fun onboardingProps(activity: Activity) = shown(activity).filterIsInstance<OnboardingFragment>().single().initialProps

    private fun openProfile(harness: AppHarness) = emit(harness, PROFILE_EVENT)

    @Test
    fun waitlistedCustomerLandsOnTheWaitingList() {
        val (harness, _) = waitlistedCustomer()
        val splash = harness.launch()
        val waiting = followToWaitingList(harness)
        assertTrue(splash.isFinishing)
        assertTrue(shown(waiting).any { it is WaitlistFragment })
        assertEquals("WAITLIST_OVERVIEW", onboardingProps(waiting).getString("state"))
        // The store was not entered.
        assertTrue(harness.backend.requests.none { it.endsWith("/cart") || it.endsWith("/messages") })
    }

    @Test
    fun waitingListLinkShowsItsWave() {
        val (harness, _) = waitlistedCustomer()
        harness.start(
            Intent(Intent.ACTION_VIEW, Uri.parse("shopapp://waiting-list?wave=wave-42"))
                .setClassName(harness.app, SplashActivity::class.java.name),
        )
        val waiting = followToWaitingList(harness)
        val props = onboardingProps(waiting)
        assertEquals("WAITSOFTENER_WAVE", props.getString("state"))
        assertEquals("wave-42", props.getString("waveId"))
    }

    @Test
    fun customerWaitlistedWhileAwayIsSentFromTheHomeToTheWaitingList() {
        val (harness, _) = waitlistedCustomer()
        // Android brings the app back on its home screen; its bootstrap is answered USER_WAITLISTED.
        harness.start(Intent(harness.app, TabNavigationActivity::class.java))
        followToWaitingList(harness)
    }

    @Test
    fun profileOfTheWaitingListOpensInWaitlistModeWithItsPrivacySettings() {
        val (harness, _) = waitlistedCustomer()
        harness.launch()
        val waiting = followToWaitingList(harness)

        openProfile(harness)
        assertTrue(shown(waiting).any { it is ProfileFragment })
        val profileProps = shown(waiting).filterIsInstance<PhoneNumberScreen>().single().initialProps
        assertTrue(profileProps.toString(), profileProps.toString().contains("profileMode=waitlist"))

        openProfileRoute(harness, "PRIVACY_SETTINGS")
        assertTrue(shown(waiting).any { it is PrivacySettingsFragment })
        assertTrue(AppHarness.texts(waiting.window.decorView).contains("Personal offers"))

        back(harness, waiting)
        assertTrue(shown(waiting).any { it is ProfileFragment })
        back(harness, waiting)
        assertTrue(shown(waiting).any { it is WaitlistFragment })
        assertFalse(waiting.isFinishing)
    }

    @Test
    fun profileRoutesOfTheWaitingListOpenTheirEditors() {
        val (harness, _) = waitlistedCustomer(featureToggles = listOf("PHONE_VERIFICATION"))
        harness.launch()
        val waiting = followToWaitingList(harness)
        openProfile(harness)

        openProfileRoute(harness, "HOUSEHOLD")
        assertTrue(shown(waiting).any { it is EditHouseholdFragment })
        back(harness, waiting)

        openProfileRoute(harness, "BUSINESS_NAME")
        assertTrue(shown(waiting).any { it is EditBusinessFieldFragment })
        back(harness, waiting)

        // A new phone number is verified by a code sent to it.
        emit(harness, "com.midemex.profileapi.ern.api.event.onPhoneNumberUpdate", "+31687654321")
        assertTrue(shown(waiting).any { it is PhoneVerificationFragment })
        assertNotNull(harness.backend.lastVerificationCodeFor("+31687654321"))
        assertNotNull(waiting.findViewById<EditText>(R.id.pin_edit_text))
    }

    @Test
    fun leavingTheWaitingListLogsTheCustomerOut() {
        val (harness, _) = waitlistedCustomer()
        harness.launch()
        val waiting = followToWaitingList(harness)

        emit(harness, "com.midemex.onboardingapi.ern.api.event.onUserLogoutRequest")
        assertTrue(waiting.isFinishing)
        val next = shadowOf(harness.app).peekNextStartedActivity()
        assertEquals(LoggingOutScreenActivity::class.java.name, next?.component?.className)
        harness.followStartedActivity()
        assertTrue(harness.settleUntil { !harness.app.sessionInfoManager.hasAccessToken() })
        assertTrue(harness.backend.requests.toString(), harness.backend.requests.any { it.endsWith("/user/logout") })
    }

    @Test
    fun backOnTheWaitingListLeavesTheApp() {
        val (harness, _) = waitlistedCustomer()
        harness.launch()
        val waiting = followToWaitingList(harness)
        back(harness, waiting)
        assertTrue(waiting.isFinishing)
    }

    private companion object {
        const val PROFILE_EVENT = "com.midemex.onboardingapi.ern.api.event.onMyProfileNavigate"
    }
}
