package com.raltarel.android.modules.entry

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import backend.Household
import com.midemex.coreapi.ern.model.UpdateNetworkSessionData
import com.midemex.coreapi.ern.model.UpdateUserSessionData
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.ui.activity.IntroScreenActivity
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import onboarding.flow.StoreEntryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import java.util.Calendar

/**
 * The store entry (sign-in and registration mini-app) from a fresh install: the test plays the
 * mini-app through the Electrode bridge (session hand-over requests, entry events) and checks where
 * the app's native side routes to and what it keeps.
 */
@RunWith(RobolectricTestRunner::class)
class StoreEntryTest {
    private val harness = AppHarness()

    @After
    fun stop() = harness.shutdown()

    /** Fresh install: launcher, loading screen, then the store entry mini-app. */
    private fun openStoreEntry(): Activity {
        val activity = harness.launch()
        assertTrue(activity is SplashActivity)
        assertTrue(harness.settleUntil { storeEntry(activity) != null })
        return activity
    }

    private fun storeEntry(activity: Activity): StoreEntryFragment? =
        AppHarness.visibleFragments(activity).filterIsInstance<StoreEntryFragment>().firstOrNull()

    /** What the mini-app does after its log-in or registration call: hands the session to native. */
    private fun handOverSession(token: String, userId: String) {
        val answers = mutableListOf<String>()
        val listener = object : ElectrodeBridgeResponseListener<Any> {
            override fun onSuccess(responseData: Any?) { answers += "ok" }
            override fun onFailure(failureMessage: FailureMessage) { answers += failureMessage.message }
        }
        ElectrodeBridgeHolder.sendRequest("$CORE_REQUEST.updateNetworkSessionNative",
            UpdateNetworkSessionData.UpdateNetworkSessionDataBuilder().setToken(token).build(), listener)
        ElectrodeBridgeHolder.sendRequest("$CORE_REQUEST.updateUserSessionNative",
            UpdateUserSessionData.Builder().setUserId(userId).build(), listener)
        assertEquals(listOf("ok", "ok"), answers)
    }

    private fun signedInCustomer(userId: String): String = harness.backend.signIn(userId).also { handOverSession(it, userId) }

    private fun emit(event: String, payload: Any? = null) {
        ElectrodeBridgeHolder.emitEvent("$ENTRY_EVENT.$event", payload)
        harness.settle()
    }

    private fun nextActivity(): Intent? = shadowOf(harness.app).nextStartedActivity

    private fun sentToMiniApps(request: String): List<Bundle> =
        ElectrodeBridgeHolder.getSentRequests().filter { it.name == "$CORE_REQUEST.$request" }.map { it.data as Bundle }

    @Test
    fun appHandsItsDeviceAndNetworkSessionToTheMiniApps() {
        openStoreEntry()
        val device = sentToMiniApps("setDeviceSession").single()
        assertEquals("15", device.getString("apiVersion"))
        assertEquals("30100", device.getString("clientId"))
        assertFalse(device.getString("deviceId").isNullOrEmpty())
        // No session yet: the mini-apps get the backend without a token, its trailing '/' dropped.
        val network = sentToMiniApps("updateNetworkSessionFusion").last()
        assertEquals(harness.backend.baseUrl!!.trimEnd('/'), network.getString("baseUrl"))
        assertNull(network.getString("token"))
    }

    @Test
    fun logInHandsOverTheSessionAndOpensTheHomeTabs() {
        val activity = openStoreEntry()
        val userId = harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        val token = signedInCustomer(userId)
        emit("onRegister")

        val session = harness.app.sessionInfoManager
        assertEquals(token, session.accessToken)
        assertEquals(userId, session.userId)
        // The session goes on to the other mini-apps.
        assertEquals(token, sentToMiniApps("updateNetworkSessionFusion").last().getString("token"))
        assertTrue(harness.backend.requests.containsAll(listOf("GET /api/15/user", "GET /api/15/bootstrap")))
        assertEquals(TabNavigationActivity::class.java.name, nextActivity()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logInSetsTheAlarmsOfTheSavedReminders() {
        openStoreEntry()
        val userId = harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)
        ProfileCustomer(harness).saveReminders(userId, listOf("MONDAY", "THURSDAY"), 8, 30)
        signedInCustomer(userId)
        emit("onRegister")

        // One weekly alarm for each reminder day, at 08:30.
        val alarms = shadowOf(harness.app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val times = alarms.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        assertEquals(setOf(Calendar.MONDAY, Calendar.THURSDAY), times.map { it.get(Calendar.DAY_OF_WEEK) }.toSet())
        assertTrue(times.all { it.get(Calendar.HOUR_OF_DAY) == 8 && it.get(Calendar.MINUTE) == 30 })
    }

    @Test
    fun signUpOpensTheIntroAskingForDetailsAndPhoneVerification() {
        val activity = openStoreEntry()
        val userId = harness.backend.addUser()
        harness.backend.setFeatureToggles(userId, listOf("PHONE_VERIFICATION"))
        signedInCustomer(userId)
        emit("onSignUp")

        val intro = nextActivity()!!
        assertEquals(IntroScreenActivity::class.java.name, intro.component!!.className)
        assertTrue(intro.getBooleanExtra("SHOULD_REQUEST_MISSING_ACCOUNT_DETAILS", false))
        assertTrue(intro.getBooleanExtra("is_phone_verification_needed", false))
        assertTrue(intro.getBooleanExtra("is_first_time_user", false))
        assertFalse(intro.getBooleanExtra("is_lead_list_activation", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun businessTypeStaysInTheMiniAppWhileConsumerTypeStartsRegistration() {
        val activity = openStoreEntry()
        signedInCustomer(harness.backend.addUser())
        emit("onCustomerTypeSelected", "BUSINESS")
        assertNull(nextActivity())
        assertFalse(harness.backend.requests.contains("GET /api/15/user"))
        assertTrue(storeEntry(activity) != null)

        emit("onCustomerTypeSelected", "CONSUMER")
        assertEquals(IntroScreenActivity::class.java.name, nextActivity()!!.component!!.className)
    }

    @Test
    fun businessWithoutDetailsIsSentBackToBusinessRegistration() {
        val activity = openStoreEntry()
        val before = storeEntry(activity)
        signedInCustomer(harness.backend.addUser(customerType = "BUSINESS", generalConsentDeclared = true))
        emit("onRegister")

        assertNull(nextActivity())
        val entry = storeEntry(activity)!!
        assertNotSame(before, entry)
        val initData = entry.getInitialProps().getBundle("initData")!!
        assertEquals("REGISTRATION", initData.getString("state"))
        assertEquals("BUSINESS_REGISTRATION", initData.getBundle("initData")!!.getString("state"))
    }

    @Test
    fun backFromActivationOpensTheWaitingListWithItsIntro() {
        val activity = openStoreEntry()
        val userId = harness.backend.addUser(generalConsentDeclared = true)
        harness.backend.setWaitlisted(userId, true)
        signedInCustomer(userId)
        emit("onBack")

        val waiting = nextActivity()!!
        assertEquals(WaitingInLineActivity::class.java.name, waiting.component!!.className)
        assertTrue(waiting.getBooleanExtra("extra_should_show_intro", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun waitlistedCustomerLoggingInWaitsWithoutTheIntro() {
        openStoreEntry()
        val userId = harness.backend.addUser(generalConsentDeclared = true)
        harness.backend.setWaitlisted(userId, true)
        signedInCustomer(userId)
        emit("onRegister")

        val waiting = nextActivity()!!
        assertEquals(WaitingInLineActivity::class.java.name, waiting.component!!.className)
        assertFalse(waiting.getBooleanExtra("extra_should_show_intro", true))
    }

    @Test
    fun loginEventOpensTheLoggingOutScreen() {
        val activity = openStoreEntry()
        emit("onLogin")
        assertEquals(LoggingOutScreenActivity::class.java.name, nextActivity()!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resetPasswordRestartsTheEntryWithoutSessionAndLogsOutWithOne() {
        val activity = openStoreEntry()
        val before = storeEntry(activity)
        emit("onResetPassword")
        assertNull(nextActivity())
        val restarted = storeEntry(activity)!!
        assertNotSame(before, restarted)
        assertEquals("START", restarted.getInitialProps().getBundle("initData")!!.getString("state"))

        signedInCustomer(harness.backend.addUser())
        emit("onResetPassword")
        assertEquals(LoggingOutScreenActivity::class.java.name, nextActivity()!!.component!!.className)
    }

    @Test
    fun passwordResetLinkOpensTheEntryAtItsNewPasswordStep() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/de/reset-password?token=reset-1"))
            .setClass(harness.app, SplashActivity::class.java)
        val activity = harness.start(link)
        assertTrue(harness.settleUntil { storeEntry(activity) != null })

        val initData = storeEntry(activity)!!.getInitialProps().getBundle("initData")!!
        assertEquals("LOGIN", initData.getString("state"))
        val screen = initData.getBundle("initData")!!
        assertEquals("UPDATE_PASSWORD", screen.getString("state"))
        assertEquals("reset-1", screen.getString("token"))
        assertEquals("DE", screen.getString("country"))
    }

    companion object {
        private const val ENTRY_EVENT = "com.midemex.entryapi.ern.api.event"
        private const val CORE_REQUEST = "com.midemex.coreapi.ern.api.request"
    }
}
