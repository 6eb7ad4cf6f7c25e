package com.raltarel.android.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.command.ShoppingFragment
import com.jakewharton.processphoenix.ProcessPhoenix
import com.raltarel.android.R
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.profile.ui.ProfileActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The ways a session ends: the customer logs out (profile), or the backend no longer knows the
 * session (401). Each clears the session and restarts the app at its start screen, which then
 * offers the store entry.
 */
@RunWith(RobolectricTestRunner::class)
class SessionEndTest {
    private lateinit var h: AppHarness

    @After
    fun stop() {
        h.shutdown()
    }

    /** A returning customer with a stored session, at the tabbed home. */
    private fun signedInAtHome(): Activity {
        h = AppHarness()
        h.signIn(h.backend.addUser(household = backend.Household(2, 0, 0, 0), generalConsentDeclared = true))
        h.launch()
        val home = h.followStartedActivity()
        assertTrue(home is TabNavigationActivity)
        return home!!
    }

    /** Opens the profile the way the storefront's mini-app does: a profile deep link. */
    private fun openProfile(home: Activity): Activity {
        val shopping = AppHarness.visibleFragments(home).filterIsInstance<ShoppingFragment>().single()
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.shoppingapi.ern.api.event.openDeeplink",
            Bundle().apply {
                putString("viewId", shopping.instanceId)
                putString("link", "shopapp://profile")
                putString("method", "PUSH")
            }
        )
        h.settle()
        val profile = h.followStartedActivity()
        assertTrue(profile.toString(), profile is ProfileActivity)
        return profile!!
    }

    /** The profile mini-app's "log out" button. */
    private fun tapLogOutInProfile() {
        ElectrodeBridgeHolder.emitEvent("com.midemex.profileapi.ern.api.event.onUserLogoutRequest", null)
        h.settle()
    }

    /**
     * The app restarts through ProcessPhoenix, whose activity ends the process: it is not started
     * here. The intents it would start in the new process are read from what the app started.
     */
    private fun restartIntents(): List<Intent> {
        val started = generateSequence { shadowOf(h.app as Application).nextStartedActivity }.toList()
        val phoenix = started.filter { it.component?.className == ProcessPhoenix::class.java.name }
        assertTrue("no restart among ${started.map { it.component }}", phoenix.isNotEmpty())
        return phoenix.first().getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!
    }

    /** The restarted app's start screen offers the store entry. */
    private fun assertRestartsAtStoreEntry() {
        val next = restartIntents().single()
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        val splash = h.start(next)
        assertTrue(h.settleUntil { AppHarness.visibleFragments(splash).any { it is EntryFragment } })
    }

    @Test
    fun logoutFromProfileEndsTheSessionAndRestartsAtStoreEntry() {
        val home = signedInAtHome()
        val token = h.app.sessionInfoManager.accessToken!!
        openProfile(home)

        tapLogOutInProfile()
        val loggingOut = h.followStartedActivityUnsettled()
        assertTrue(loggingOut is LoggingOutScreenActivity)
        assertTrue(h.settleUntil { !h.backend.hasSession(token) })
        h.settle()

        assertFalse(h.app.sessionInfoManager.hasAccessToken())
        assertRestartsAtStoreEntry()
    }

    @Test
    fun logoutOfASessionTheBackendAlreadyEndedStillClearsItAndRestarts() {
        val home = signedInAtHome()
        val token = h.app.sessionInfoManager.accessToken!!
        openProfile(home)
        h.backend.expireSession(token)

        tapLogOutInProfile()
        h.followStartedActivity()

        // The log-out call is answered 401: the session time-out handling clears it here.
        assertFalse(h.app.sessionInfoManager.hasAccessToken())
        assertRestartsAtStoreEntry()
    }

    @Test
    fun sessionTimeoutAtHomeRestartsAtStoreEntry() {
        val home = signedInAtHome()
        val token = h.app.sessionInfoManager.accessToken!!
        h.backend.expireSession(token)

        // The next call the customer causes (opening the basket tab) is answered 401.
        val requestsBefore = h.backend.requests.size
        home.findViewById<ViewGroup>(R.id.tab_container).getChildAt(2).performClick()
        h.settle()

        assertTrue(h.backend.requests.drop(requestsBefore).any { it.startsWith("GET ") && it.endsWith("/cart") })
        assertNull(h.app.sessionInfoManager.accessToken)
        assertTrue(home.isFinishing)
        assertRestartsAtStoreEntry()
    }

    @Test
    fun sessionEndedWhileTheAppWasClosedLeadsToStoreEntryAtLaunch() {
        h = AppHarness()
        h.signIn(h.backend.addUser(household = backend.Household(2, 0, 0, 0), generalConsentDeclared = true))
        h.backend.expireSession(h.app.sessionInfoManager.accessToken!!)

        val splash = h.launch()

        assertTrue(AppHarness.visibleFragments(splash).any { it is EntryFragment })
        assertFalse(h.app.sessionInfoManager.hasAccessToken())
    }
}
