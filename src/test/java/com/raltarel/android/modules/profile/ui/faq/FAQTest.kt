package com.raltarel.android.modules.profile.ui.faq

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.raltarel.android.R
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The profile's questions screen: the FAQ document of the backend, shown by the design-system
 * mini-app's PML view, under the app's version.
 */
@RunWith(RobolectricTestRunner::class)
class FAQTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private fun openFaq(): Activity {
        h.backend.addFaq("When do you deliver?", "Every day between 16:00 and 22:00.")
        h.backend.addFaq("How do I pay?", "With iDEAL, after the delivery.")
        val profile = customer.openProfile()
        customer.navigate("FAQ")
        assertNotNull(customer.shown<FAQFragment>(profile))
        return profile
    }

    private fun pmlView(activity: Activity): ReactRootView? {
        val container = activity.findViewById<ViewGroup>(R.id.pml_view)
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ReactRootView>().singleOrNull()
    }

    private fun shownPml(activity: Activity): String = pmlView(activity)?.appProperties?.getString("pml").orEmpty()

    @Test
    fun faqShowsTheBackendsQuestionsAndAnswers() {
        val profile = openFaq()
        val texts = AppHarness.texts(profile.window.decorView)
        assertTrue(texts.toString(), texts.contains("Questions"))
        assertTrue(texts.toString(), texts.any { it.startsWith("App version ") })
        val pml = shownPml(profile)
        listOf("When do you deliver?", "Every day between 16:00 and 22:00.", "How do I pay?", "With iDEAL, after the delivery.")
            .forEach { assertTrue(pml, pml.contains(it)) }
    }

    @Test
    fun linkInAnAnswerOpensItsPage() {
        val profile = openFaq()
        val viewId = pmlView(profile)!!.appProperties!!.getString("viewId")
        ElectrodeBridgeHolder.emitEvent(
            "com.midemex.designsystemapi.ern.api.event.openTarget",
            Bundle().apply {
                putString("viewId", viewId)
                putString("target", "shopapp://page/delivery-info")
            },
        )
        h.settle()
        val page = customer.shown<PageFusionFragment>(profile)
        assertTrue(page?.arguments.toString(), page?.arguments.toString().contains("delivery-info"))
    }

    @Test
    fun faqThatFailedToLoadIsLoadedAgainWithRetry() {
        h.backend.unreachablePaths += "content/faq"
        val profile = openFaq()
        val retry = profile.findViewById<View>(R.id.generic_error_retry_button)
        assertTrue(retry.isShown)
        assertFalse(shownPml(profile).contains("How do I pay?"))

        h.backend.unreachablePaths -= "content/faq"
        retry.performClick()
        h.settle()
        assertTrue(shownPml(profile).contains("How do I pay?"))
        assertFalse(profile.findViewById<View>(R.id.faq_generic_error).isShown)
    }
}
