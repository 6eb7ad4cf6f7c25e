package com.raltarel.android.ui.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.household.SituationItemLayout
import app.instance.InstanceHolder
import backend.BusinessInfo
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.modules.onboarding.ui.welcomeslides.OnboardingPagerFragment
import com.raltarel.android.ui.activity.gdpr.GeneralGDPRFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.fragment.businessinfo.BusinessOptionalInfoFragment
import com.raltarel.android.ui.fragment.household.situation.HouseholdSituationFragment
import com.raltarel.android.ui.widget.consent.ConsentView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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
 * The intro steps of IntroScreenActivity (other than phone verification), reached as the app
 * reaches them: a stored session, the launcher, the store entry, then IntroNavigator.
 */
@RunWith(RobolectricTestRunner::class)
class IntroStepsTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    // ==================== Steps ====================

    @Test
    fun householdStepSavesTheChosenHousehold() {
        val user = newCustomer()
        val intro = launchIntro<HouseholdSituationFragment>()

        plus(intro, SituationItem.Type.TYPE_ADULTS, 2)
        plus(intro, SituationItem.Type.TYPE_CHILDREN, 1)
        intro.findViewById<View>(R.id.btn_ok).performClick()

        assertTrue(shows<GeneralGDPRFragment>(intro))
        assertTrue(h.settleUntil { h.backend.household(user) != null })
        assertEquals(Household(2, 1, 0, 0), h.backend.household(user))
    }

    @Test
    fun householdTheBackendRefusedIsStillMissing() {
        newCustomer()
        val intro = launchIntro<HouseholdSituationFragment>()

        // No adult: the backend refuses the household, and the step still moves on.
        plus(intro, SituationItem.Type.TYPE_CHILDREN, 1)
        intro.findViewById<View>(R.id.btn_ok).performClick()

        assertTrue(shows<GeneralGDPRFragment>(intro))
        assertTrue(InstanceHolder.getInstance().provideLocalStore().userInfo!!.isMissingDetails())
    }

    @Test
    fun businessStepSavesSectorAndEmployees() {
        val user = newBusinessCustomer()
        val intro = launchIntro<BusinessOptionalInfoFragment>()

        pick(intro.findViewById(R.id.sector_view), "Retail")
        pick(intro.findViewById(R.id.number_of_employees_view), "2 - 10")
        intro.findViewById<View>(R.id.save_button).performClick()

        assertTrue(shows<GeneralGDPRFragment>(intro))
        assertEquals(BusinessInfo("Bakery Jansen", null, "Retail", 10), h.backend.businessDetails(user))
    }

    @Test
    fun acceptingGeneralConsentOpensTheHomeTabs() {
        // A returning customer whose consent is missing: the consent is the only intro step.
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = false)
        h.backend.setFeatureToggles(user, listOf("IMPROVED_CONSENT_SCREEN"))
        h.signIn(user)
        val intro = launchIntro<GeneralGDPRFragment>()

        intro.findViewById<View>(R.id.gdpr_accept_button).performClick()
        answerNotificationPrompt(intro, granted = true)

        assertTrue(h.settleUntil { startedActivity() == TabNavigationActivity::class.java.name })
        assertTrue(h.backend.generalConsentDeclared(user))
    }

    @Test
    fun decliningGeneralConsentSwitchesPushOff() {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = false)
        h.backend.setFeatureToggles(user, listOf("IMPROVED_CONSENT_SCREEN"))
        h.signIn(user)
        val intro = launchIntro<GeneralGDPRFragment>()

        intro.findViewById<View>(R.id.gdpr_decline_button).performClick()
        answerNotificationPrompt(intro, granted = false)

        assertTrue(h.settleUntil { startedActivity() == TabNavigationActivity::class.java.name })
        // The customer had the general pushes on and marketing off: declining turns both off.
        val before = mapOf("PUSH_MISC" to true, "MARKETING" to false)
        assertTrue(h.settleUntil { h.backend.pushSubscriptions(user) != before })
        assertEquals(mapOf("PUSH_MISC" to false, "MARKETING" to false), h.backend.pushSubscriptions(user))
    }

    @Test
    fun privacySettingsStoreTheChosenConsents() {
        val user = newCustomer(household = Household(1, 0, 0, 0))
        val intro = launchIntro<GeneralGDPRFragment>()

        // Without the improved consent screen, the negative button leads to the privacy settings.
        intro.findViewById<View>(R.id.gdpr_later_button).performClick()
        assertTrue(shows<PrivacySettingsFragment>(intro))
        tap(consentSwitch(intro, "Personal offers"))
        tap(consentSwitch(intro, "Advertising ID"))
        tap(consentSwitch(intro, "Order updates"))
        intro.findViewById<View>(R.id.continue_button).performClick()

        assertTrue(h.settleUntil { startedActivity() == TabNavigationActivity::class.java.name })
        assertEquals(
            mapOf("MISC_COMMERCIAL_ADS" to false, "MISC_READ_ADVERTISING_ID" to true),
            h.backend.consentDecisions(user)
        )
        assertTrue(h.backend.generalConsentDeclared(user))
        // Registration starts with every push list on; the one switched off stays off.
        assertEquals(mapOf("PUSH_MISC" to false, "MARKETING" to true), h.backend.pushSubscriptions(user))
    }

    @Test
    fun welcomeSlidesEndInTheHomeTabs() {
        // A first-time customer who already gave the consent sees only the welcome slides.
        newCustomer(generalConsentDeclared = true)
        val intro = launchIntro<OnboardingPagerFragment>()
        val pager = intro.findViewById<ViewPager>(R.id.view_pager)

        repeat(pager.adapter!!.count) { page ->
            assertEquals(page, pager.currentItem)
            assertNull(startedActivity())
            val slide = pager.findViewWithTag<View>(listOf("FirstSlide", "SecondSlide", "ThirdSlide", "FourthSlide")[page])
            val next = listOf(R.id.bottom_btn_next, R.id.bottom_img_next).map { slide.findViewById<View>(it) }.first { it.isShown }
            next.performClick()
            scrollFrames(pager)
        }

        assertEquals(TabNavigationActivity::class.java.name, startedActivity())
        assertTrue(intro.isFinishing)
    }

    @Test
    fun thirdWelcomeSlideShowsTheMinimumOrderFormattedAfterComingBack() {
        newCustomer(generalConsentDeclared = true)
        val intro = launchIntro<OnboardingPagerFragment>()
        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        repeat(2) { page ->
            val slide = pager.findViewWithTag<View>(listOf("FirstSlide", "SecondSlide")[page])
            listOf(R.id.bottom_btn_next, R.id.bottom_img_next).map { slide.findViewById<View>(it) }.first { it.isShown }.performClick()
            scrollFrames(pager)
        }

        // The customer switches to another app and back: the third slide gets the minimum order again.
        h.leave(intro)
        h.comeBack(intro)
        val subtitle = pager.findViewWithTag<View>("ThirdSlide").findViewById<android.widget.TextView>(R.id.slide_subtitle)
        assertTrue(subtitle.isShown)
        assertTrue(subtitle.text.startsWith("The minimum order is "))
        assertFalse(subtitle.text.toString(), subtitle.text.contains("**"))
    }

    @Test
    fun customerOnTheWaitingListGoesThereAfterTheIntro() {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = false)
        h.backend.setWaitlisted(user, true)
        h.signIn(user)
        val intro = launchIntro<GeneralGDPRFragment>()

        // Without the improved consent screen, the positive button accepts the consent.
        intro.findViewById<View>(R.id.gdpr_settings_button).performClick()
        answerNotificationPrompt(intro, granted = false)

        assertTrue(h.settleUntil { startedActivity() == WaitingInLineActivity::class.java.name })
        assertTrue(h.backend.generalConsentDeclared(user))
    }

    // ==================== Branches and error paths ====================

    @Test
    fun businessStepWithNothingChosenIsSkipped() {
        val user = newBusinessCustomer()
        val intro = launchIntro<BusinessOptionalInfoFragment>()

        intro.findViewById<View>(R.id.save_button).performClick()

        assertTrue(shows<GeneralGDPRFragment>(intro))
        assertEquals(BusinessInfo("Bakery Jansen", null, null, null), h.backend.businessDetails(user))
    }

    @Test
    fun switchedOffHouseholdAndWelcomeStepsAreLeftOut() {
        val user = h.backend.addUser(generalConsentDeclared = false)
        h.backend.setFeatureToggles(user, listOf("DISABLE_REGISTRATION_HOUSEHOLD_SCREEN", "DISABLE_WELCOME_SCREENS", "IMPROVED_CONSENT_SCREEN"))
        h.signIn(user)
        // The household is missing, but the consent is the first step.
        val intro = launchIntro<GeneralGDPRFragment>()

        intro.findViewById<View>(R.id.gdpr_accept_button).performClick()
        answerNotificationPrompt(intro, granted = true)

        // A first-time customer, but without welcome slides: straight to the home tabs.
        assertTrue(h.settleUntil { startedActivity() == TabNavigationActivity::class.java.name })
        assertFalse(AppHarness.visibleFragments(intro).any { it is OnboardingPagerFragment })
        assertNull(h.backend.household(user))
    }

    @Test
    fun failedBusinessSaveKeepsTheBusinessStep() {
        val user = newBusinessCustomer()
        val intro = launchIntro<BusinessOptionalInfoFragment>()
        pick(intro.findViewById(R.id.sector_view), "Office")

        h.backend.shutdown()
        intro.findViewById<View>(R.id.save_button).performClick()
        h.settle()

        // The failed save is shown, with a retry.
        assertTrue(intro.findViewById<View?>(R.id.generic_error)?.isShown == true)
        assertTrue(AppHarness.visibleFragments(intro).any { it is BusinessOptionalInfoFragment })
        assertFalse(AppHarness.visibleFragments(intro).any { it is GeneralGDPRFragment })
        assertEquals(BusinessInfo("Bakery Jansen", null, null, null), h.backend.businessDetails(user))
    }

    @Test
    fun failedConsentSubmitKeepsTheConsentStep() {
        val user = h.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = false)
        h.backend.setFeatureToggles(user, listOf("IMPROVED_CONSENT_SCREEN"))
        h.signIn(user)
        val intro = launchIntro<GeneralGDPRFragment>()
        val accept = intro.findViewById<View>(R.id.gdpr_accept_button)

        h.backend.shutdown()
        accept.performClick()
        h.settle()

        // The buttons can be used again, and the flow did not move on.
        assertTrue(accept.isEnabled)
        assertTrue(AppHarness.visibleFragments(intro).any { it is GeneralGDPRFragment })
        assertNull(shadowOf(intro).lastRequestedPermission)
        assertNull(startedActivity())
        assertFalse(h.backend.generalConsentDeclared(user))
    }

    @Test
    fun failedPrivacySettingsSaveKeepsTheSettings() {
        val user = newCustomer(household = Household(1, 0, 0, 0))
        val intro = launchIntro<GeneralGDPRFragment>()
        intro.findViewById<View>(R.id.gdpr_later_button).performClick()
        assertTrue(shows<PrivacySettingsFragment>(intro))
        consentSwitch(intro, "Personal offers")
        val continueButton = intro.findViewById<View>(R.id.continue_button)

        h.backend.shutdown()
        continueButton.performClick()
        h.settle()

        assertTrue(continueButton.isEnabled)
        assertTrue(AppHarness.visibleFragments(intro).any { it is PrivacySettingsFragment })
        assertNull(startedActivity())
        assertEquals(emptyMap<String, Boolean>(), h.backend.consentDecisions(user))
    }

    // ==================== Helpers ====================

    /** A new consumer (no household, consent not given) with a stored session. */
    private fun newCustomer(household: Household? = null, generalConsentDeclared: Boolean = false): String =
        h.signIn(h.backend.addUser(household = household, generalConsentDeclared = generalConsentDeclared))

    /**
     * A new business customer with a stored session whose business registration gave only the
     * company name, as the business registration mini-app saves it.
     */
    private fun newBusinessCustomer(): String {
        val user = h.backend.addUser(customerType = "BUSINESS", generalConsentDeclared = false)
        val token = h.backend.signIn(user)
        val response = OkHttpClient().newCall(
            Request.Builder().url(h.backend.baseUrl + "api/15/user-onboarding/business-details")
                .header("x-picnic-auth", token)
                .post("""{"business_name":"Bakery Jansen"}""".toRequestBody("application/json".toMediaType()))
                .build()
        ).execute()
        assertEquals(200, response.code)
        response.close()
        h.app.sessionInfoManager.setAccessToken(token)
        h.app.sessionInfoManager.saveSession()
        return user
    }

    /** Launches the app and follows it into the intro, which must show the given step. */
    private inline fun <reified T : Fragment> launchIntro(): Activity {
        h.launch()
        val intro = h.followStartedActivity()
        assertTrue("intro expected, got $intro", intro is IntroScreenActivity)
        assertTrue(AppHarness.visibleFragments(intro!!).toString(), shows<T>(intro))
        return intro
    }

    private inline fun <reified T : Fragment> shows(activity: Activity): Boolean =
        h.settleUntil { AppHarness.visibleFragments(activity).any { it is T } }

    private fun startedActivity(): String? = shadowOf(h.app).peekNextStartedActivity()?.component?.className

    private fun plus(intro: Activity, type: SituationItem.Type, times: Int) {
        val rows = intro.findViewById<ViewGroup>(R.id.items_wrapper)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) as SituationItemLayout }.first { it.item.type == type }
        repeat(times) { row.findViewById<View>(R.id.btn_plus).performClick() }
    }

    private fun pick(spinner: Spinner, label: String) {
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it)?.toString() == label }
        spinner.setSelection(position)
        h.settle(2)
    }

    private fun consentSwitch(intro: Activity, title: String): SwitchCompat {
        val list = intro.findViewById<ViewGroup>(R.id.privacy_settings_list)
        assertTrue(h.settleUntil { list.childCount > 0 })
        return (0 until list.childCount).map { list.getChildAt(it) as ConsentView }
            .map { it.findViewById<SwitchCompat>(R.id.consent_switch) }
            .first { it.text.toString() == title }
    }

    /** The user answers the system's notification permission prompt the app asked for. */
    private fun answerNotificationPrompt(activity: Activity, granted: Boolean) {
        val permission = android.Manifest.permission.POST_NOTIFICATIONS
        assertTrue(h.settleUntil { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(permission) == true })
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(h.app).grantPermissions(permission) else shadowOf(h.app).denyPermissions(permission)
        val result = if (granted) android.content.pm.PackageManager.PERMISSION_GRANTED else android.content.pm.PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        h.settle(2)
    }

    /**
     * The display frames of the pager's page change: Robolectric draws no frames, and the pager
     * moves its scroll on each frame (computeScroll), so they are run here until it rests.
     */
    private fun scrollFrames(pager: ViewPager) {
        assertTrue(h.settleUntil {
            pager.computeScroll()
            pager.scrollX == pager.currentItem * pager.width
        })
        h.settle(2)
    }

    /** A finger tap: down and up on the view's centre. */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        h.settle(2)
    }
}
