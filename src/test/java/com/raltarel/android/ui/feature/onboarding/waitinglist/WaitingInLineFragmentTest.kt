package com.raltarel.android.ui.feature.onboarding.waitinglist

import account.ServiceRegistry
import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.network.exception.HttpRequestException
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.model.WaitListInfo
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.rest.model.ErrorInfo
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness
import testsupport.Shopper

/**
 * The older waiting-list pages (WaitingInLineFragment) in the waiting-list host: the place in the
 * list comes from the backend's USER_WAITLISTED refusal, the e-mail opt-in is declared, log out and
 * refresh go through the host's navigator.
 */
@RunWith(RobolectricTestRunner::class)
class WaitingInLineFragmentTest {
    private val harness = AppHarness()
    private val others = List(2) { harness.backend.addUser(email = "wait$it@example.com") }
    private val user = harness.backend.addUser(household = Household(2, 0, 0, 0), generalConsentDeclared = true)

    @After
    fun stop() = harness.shutdown()

    /** Signs the user in as waitlisted (one account waits before them) and opens the waiting-list host. */
    private fun waitingHost(): WaitingInLineActivity {
        (others + user).forEach { harness.backend.setWaitlisted(it, true) }
        harness.signIn(user)
        harness.launch()
        return harness.followStartedActivity() as WaitingInLineActivity
    }

    /** The refusal the app gets on entering the store, as the screen's argument. */
    private fun refusal(): WaitListInfo {
        val e = runCatching { ServiceRegistry.bootstrapService.getBootstrap().blockingGet() }.exceptionOrNull()?.let { it as? HttpRequestException ?: it.cause }
        return WaitListInfo(ErrorInfo.createInstance(e as HttpRequestException)!!)
    }

    private fun open(host: WaitingInLineActivity, info: WaitListInfo?): WaitingInLineFragment {
        val fragment = WaitingInLineFragment().apply { arguments = bundleOf("extra_waitlist_error" to info) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        harness.settle()
        return fragment
    }

    private fun tap(fragment: WaitingInLineFragment, id: Int) {
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.content_view_pager)
        (0 until pager.childCount).map { pager.getChildAt(it) }.mapNotNull { it.findViewById<View>(id) }
            .first { it.visibility == View.VISIBLE }.performClick()
        harness.settle()
    }

    @Test
    fun waitingUserSeesTheirPlaceAndAnswersTheEmailOptInThenLogsOut() {
        val host = waitingHost()
        val info = refusal()
        assertEquals(2L, info.before)
        // An account before the user is let in: the screen asks again and shows the new place.
        harness.backend.setWaitlisted(others[0], false)
        val fragment = open(host, info)
        val texts = AppHarness.texts(fragment.requireView())
        assertTrue(texts.toString(), texts.contains("You are on the waiting list") && texts.contains("Before you: 1 people"))

        // The general consent is offered as the e-mail opt-in page after the place.
        tap(fragment, R.id.caret_img)
        assertEquals(1, fragment.requireView().findViewById<ViewPager>(R.id.content_view_pager).currentItem)
        tap(fragment, R.id.opt_in_emails_accept)
        assertTrue(harness.settleUntil { harness.backend.requests.any { it.startsWith("PUT") && it.endsWith("consents/general") } })

        tap(fragment, R.id.logout_txt)
        Shopper.tap(harness, Shopper.dialogs(host).single(), R.id.dialog_positive_button)
        assertEquals(LoggingOutScreenActivity::class.java.name, shadowOf(harness.app).peekNextStartedActivity()?.component?.className)
    }

    @Test
    fun userLetInMeanwhileIsTakenIntoTheStore() {
        val host = waitingHost()
        val info = refusal()
        harness.backend.setWaitlisted(user, false)
        open(host, info)
        // The screen's refresh asks the store entry again, which now lets the user in.
        assertTrue(harness.settleUntil { shadowOf(harness.app).peekNextStartedActivity()?.component?.className == TabNavigationActivity::class.java.name })
    }

    @Test
    fun screenWithoutTheRefusalIsAMistake() {
        val host = waitingHost()
        val error = runCatching { open(host, null) }.exceptionOrNull()
        assertTrue("$error", generateSequence(error) { it.cause }.any { it.message == "WaitListInfo should not be null" })
    }
}
