package com.raltarel.android.ui.feature.phoneverification

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.profile.ui.PhoneNumberScreen
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ui.phone.PhoneNumberFragment
import com.raltarel.android.ui.activity.IntroScreenActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.fragment.household.situation.HouseholdSituationFragment
import com.raltarel.android.ui.widget.PinEntryEditText
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.AppHarness

/**
 * The phone step: a signed-in customer whose phone is not verified gets the code screen (in the
 * intro, or in PhoneVerificationActivity when the backend asks for it), the backend sends a code,
 * the customer types it, asks for another, or changes the number through the profile mini-app.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneVerificationTest {
    private lateinit var h: AppHarness

    @After
    fun stop() {
        h.shutdown()
    }

    /** Signs in a customer with an unverified phone and launches the app up to the intro's code screen. */
    private fun openIntroCodeScreen(
        generalConsentDeclared: Boolean = true,
        featureToggles: List<String> = emptyList(),
    ): Pair<String, Activity> {
        h = AppHarness()
        val userId = h.signIn(h.backend.addUser(phoneVerified = false, generalConsentDeclared = generalConsentDeclared))
        h.backend.setFeatureToggles(userId, featureToggles)
        h.launch()
        val intro = h.followStartedActivity()!!
        assertTrue(intro.toString(), intro is IntroScreenActivity)
        assertTrue(h.settleUntil { codeScreen(intro) != null })
        return userId to intro
    }

    private fun codeScreen(activity: Activity) =
        AppHarness.visibleFragments(activity).filterIsInstance<PhoneVerificationFragment>().lastOrNull()

    private fun generateRequests() = h.backend.requests.count { it.endsWith("/user/phone_verification/generate") }

    private fun verifyRequests() = h.backend.requests.count { it.endsWith("/user/phone_verification/verify") }

    private fun typeCode(activity: Activity, code: String) {
        activity.findViewById<PinEntryEditText>(R.id.pin_edit_text).setText(code)
        activity.findViewById<View>(R.id.clickable_container).performClick()
        h.settle()
    }

    /** Taps "Did not get a code?" and then a button of the dialog it opens. */
    private fun helpDialogChoice(activity: Activity, buttonId: Int) {
        activity.findViewById<View>(R.id.help_link).performClick()
        h.settle()
        val dialog = codeScreen(activity)!!.childFragmentManager.fragments
            .filterIsInstance<DialogFragment>().single { it.dialog?.isShowing == true }
        dialog.dialog!!.findViewById<View>(buttonId).performClick()
        h.settle()
    }

    @Test
    fun unverifiedCustomerGetsTheCodeScreenAndOneCodeBySms() {
        val (userId, intro) = openIntroCodeScreen()
        assertTrue(AppHarness.texts(intro.window.decorView).contains("Enter the code we sent you by SMS"))
        assertEquals(1, generateRequests())
        assertNotNull(h.backend.lastVerificationCodeFor(h.backend.phoneOf(userId)!!))
        assertFalse(h.backend.isPhoneVerified(userId))
    }

    @Test
    fun introStartsBlankAndTheFirstStepLeavesNothingBehind() {
        val (_, intro) = openIntroCodeScreen()
        val navController = (intro as IntroScreenActivity).supportFragmentManager
            .findFragmentById(R.id.navHostFragment).let { it as NavHostFragment }.navController
        assertEquals(R.id.blank_fragment, navController.graph.startDestination)
        assertEquals(R.id.verification_code_fragment, navController.currentDestination?.id)
        // The blank start was popped: there is no empty screen to go back to.
        assertNull(navController.previousBackStackEntry)
    }

    @Test
    fun enteringTheCodeVerifiesThePhoneAndOpensHome() {
        val (userId, intro) = openIntroCodeScreen()
        typeCode(intro, h.backend.lastVerificationCode!!)
        assertTrue(h.backend.isPhoneVerified(userId))
        assertEquals("+31612345678", h.backend.phoneOf(userId))
        val home = h.followStartedActivity()
        assertTrue(home.toString(), home is TabNavigationActivity)
    }

    @Test
    fun afterVerificationTheNextIntroStepFollows() {
        val (userId, intro) = openIntroCodeScreen(generalConsentDeclared = false)
        typeCode(intro, h.backend.lastVerificationCode!!)
        assertTrue(h.backend.isPhoneVerified(userId))
        // Consent to give and household details missing: the household step is next, in the intro.
        assertTrue(h.settleUntil { AppHarness.visibleFragments(intro).any { it is HouseholdSituationFragment } })
        assertNull(h.followStartedActivity())
        assertNull(codeScreen(intro))
    }

    @Test
    fun wrongOrIncompleteCodeKeepsTheCustomerOnTheCodeScreen() {
        val (userId, intro) = openIntroCodeScreen()
        val code = h.backend.lastVerificationCode!!
        // Too few digits: the field shakes and nothing is sent.
        typeCode(intro, code.take(3))
        assertEquals(0, verifyRequests())

        val wrong = if (code == "0000") "1111" else "0000"
        typeCode(intro, wrong)
        assertEquals(1, verifyRequests())
        assertEquals("This code is not right. Please try again.", ShadowToast.getTextOfLatestToast())
        assertNotNull(codeScreen(intro))
        assertEquals(View.GONE, intro.findViewById<View>(R.id.login_progressbar).visibility)
        assertFalse(h.backend.isPhoneVerified(userId))
        assertNull(h.followStartedActivity())

        // The code sent still works after a wrong try.
        typeCode(intro, code)
        assertTrue(h.backend.isPhoneVerified(userId))
    }

    @Test
    fun resendSendsANewCodeThatVerifies() {
        val (userId, intro) = openIntroCodeScreen()
        val phone = h.backend.phoneOf(userId)!!
        helpDialogChoice(intro, R.id.dialog_positive_button)
        assertEquals(2, generateRequests())
        assertEquals("We sent you a new code\uD83D\uDC4D", ShadowToast.getTextOfLatestToast())
        typeCode(intro, h.backend.lastVerificationCodeFor(phone)!!)
        assertTrue(h.backend.isPhoneVerified(userId))
    }

    @Test
    fun resendingTooOftenTellsWhenToTryAgain() {
        h = AppHarness()
        h.backend.maxCodeRequests = 1
        val userId = h.signIn(h.backend.addUser(phoneVerified = false, generalConsentDeclared = true))
        h.launch()
        val intro = h.followStartedActivity()!!
        val code = h.backend.lastVerificationCode!!
        helpDialogChoice(intro, R.id.dialog_positive_button)
        assertEquals(2, generateRequests())
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast, toast.startsWith("Too many codes asked for. Try again"))
        // The first code stays valid.
        typeCode(intro, code)
        assertTrue(h.backend.isPhoneVerified(userId))
    }

    @Test
    fun changingTheNumberInTheMiniAppSendsACodeToTheNewNumber() {
        val (userId, intro) = openIntroCodeScreen(featureToggles = listOf("PHONE_VERIFICATION"))
        helpDialogChoice(intro, R.id.dialog_negation_button)
        assertNotNull(AppHarness.visibleFragments(intro).filterIsInstance<PhoneNumberFragment>().singleOrNull())
        assertNull(codeScreen(intro))
        // The mini-app starts on the phone number screen with the number being verified.
        val props = AppHarness.visibleFragments(intro).filterIsInstance<PhoneNumberScreen>().single().initialProps
        val screenData = props.getBundle("initData")!!.getBundle("initData")!!
        assertEquals("+31612345678", screenData.getString("phoneNumber"))
        assertTrue(screenData.getBoolean("isPhoneVerificationEnabled"))

        // The profile mini-app reports the number the customer typed.
        val newNumber = "+31687654321"
        ElectrodeBridgeHolder.emitEvent("com.midemex.profileapi.ern.api.event.onPhoneNumberUpdate", newNumber)
        assertTrue(h.settleUntil { codeScreen(intro) != null && h.backend.lastVerificationCodeFor(newNumber) != null })
        assertEquals(2, generateRequests())
        typeCode(intro, h.backend.lastVerificationCodeFor(newNumber)!!)
        assertTrue(h.backend.isPhoneVerified(userId))
        assertEquals(newNumber, h.backend.phoneOf(userId))
        assertTrue(h.followStartedActivity() is TabNavigationActivity)
    }

    @Test
    fun backendAskingForThePhoneCheckOpensPhoneVerificationActivity() {
        h = AppHarness()
        val userId = h.signIn(h.backend.addUser(phoneVerified = false, generalConsentDeclared = true))
        // The home screen's bootstrap call is refused with PHONE_VERIFICATION_REQUIRED.
        h.start(Intent(h.app, TabNavigationActivity::class.java))
        val check = h.followStartedActivity()!!
        assertTrue(check.toString(), check is PhoneVerificationActivity)
        assertNotNull(codeScreen(check))
        assertEquals(1, generateRequests())
        typeCode(check, h.backend.lastVerificationCodeFor("+31612345678")!!)
        assertTrue(h.backend.isPhoneVerified(userId))
        assertTrue(h.followStartedActivity() is TabNavigationActivity)
    }
}
