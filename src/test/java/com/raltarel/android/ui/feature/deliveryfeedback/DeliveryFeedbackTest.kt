package com.raltarel.android.ui.feature.deliveryfeedback

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import androidx.navigation.fragment.NavHostFragment
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.feature.deliveryfeedback.deliverytime.DeliveryTimeFeedbackFragment
import com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductConfirmationFragment
import com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductQuantitySelectionFragment
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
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
 * The native delivery feedback flow: DeliveryFeedbackActivity opens on the feedback menu for the
 * delivery and emotion of its extras; send posts the rating with the typed text, the confirmation
 * follows and its close goes home. Without a chosen emotion nothing is sent; a delivery already
 * rated is refused by the backend; both show the error dialog and the menu stays.
 */
@RunWith(RobolectricTestRunner::class)
class DeliveryFeedbackTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private fun delivered(user: String): String {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, user, mapOf("p-milk" to 2, "p-coffee" to 6))
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        return delivery
    }

    private fun open(deliveryId: String, emotion: RatingEmotion?): FragmentActivity =
        h.start(DeliveryFeedbackActivity.createBuilder(h.app, deliveryId, emotion).createIntent()) as FragmentActivity

    private fun errorShown(activity: FragmentActivity) = AppHarness.visibleFragments(activity).filterIsInstance<FeedbackMenuFragment>()
        .single().childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null

    private fun send(activity: FragmentActivity, text: String) {
        activity.findViewById<EditText>(R.id.input_rating_feedback).setText(text)
        activity.findViewById<View>(R.id.btn_send).performClick()
    }

    /** The state the shown confirmation screen was opened with, null while none shows. */
    private fun confirmed(activity: FragmentActivity) = AppHarness.visibleFragments(activity).filterIsInstance<FeedbackConfirmationFragment>()
        .singleOrNull()?.arguments?.getSerializable(FeedbackConfirmationFragment.EXTRA_FEEDBACK_CONFIRMATION_STATE)

    private fun ratings() = h.backend.requests.count { it.endsWith("/rating") }

    @Test
    fun ratingIsSentOnceWithItsTextThenConfirmed() {
        val user = h.signIn()
        val delivery = delivered(user)
        // No emotion chosen: nothing is sent, the error dialog shows.
        val unrated = open(delivery, null)
        send(unrated, "Where is my rating?")
        assertTrue(h.settleUntil { errorShown(unrated) })
        assertEquals(0, ratings())

        val activity = open(delivery, RatingEmotion.HAPPY) // no issue categories for a happy rating
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_missing).visibility)

        send(activity, "  Friendly driver ")
        assertTrue(h.settleUntil { confirmed(activity) == FeedbackConfirmationState.HAPPY })
        assertEquals(10 to "Friendly driver", h.backend.ratingOf(delivery))

        // The mini-app's close goes back to the tabbed home.
        ElectrodeBridgeHolder.emitEvent("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent", null)
        h.settle()
        assertEquals(TabNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A second rating of the same delivery is refused by the backend: error dialog, menu stays.
        val again = open(delivery, RatingEmotion.SAD)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btn_missing).visibility)
        send(again, "Late")
        assertTrue(h.settleUntil { errorShown(again) })
        assertEquals(2, ratings())
        assertEquals(10 to "Friendly driver", h.backend.ratingOf(delivery))
    }

    @Test
    fun resolutionIsChosenOnlyForARatedDelivery() {
        val user = h.signIn()
        val delivery = delivered(user)
        val activity = open(delivery, RatingEmotion.SAD)
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.navigate(
            R.id.issue_resolution_selection_fragment,
            IssueResolutionSelectionFragment.createArguments(listOf(IssueResolutionOption.REFUND, IssueResolutionOption.REPORT)))
        h.settle()
        val answers = mutableListOf<Boolean>()
        fun choose(option: String) {
            ElectrodeBridgeHolder.sendRequest("com.altenia.deliveryfeedback.api.bridge.request.option", option,
                object : ElectrodeBridgeResponseListener<Any> {
                    override fun onSuccess(responseData: Any?) { answers.add(true) }
                    override fun onFailure(failureMessage: FailureMessage) { answers.add(false) }
                })
            h.settleUntil { answers.size == 1 }
        }

        // Not rated yet: the backend refuses, the mini-app gets the failure, the screen stays.
        choose("REFUND")
        assertEquals(listOf(false), answers)
        assertNull(h.backend.resolutionOf(delivery))
        assertTrue(AppHarness.visibleFragments(activity).any { it is IssueResolutionSelectionFragment })

        h.backend.rateDelivery(delivery)
        answers.clear()
        choose("REFUND")
        assertEquals(listOf(true), answers)
        assertEquals("REFUND", h.backend.resolutionOf(delivery))
        assertEquals(FeedbackConfirmationState.REFUND, confirmed(activity))
    }

    @Test
    fun deliveryTimeFeedbackNeedsATextAndIsSentOnce() {
        val delivery = delivered(h.signIn())
        val activity = open(delivery, RatingEmotion.SAD)
        activity.findViewById<View>(R.id.btn_delivery).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(activity).any { it is DeliveryTimeFeedbackFragment } })
        val screen = AppHarness.visibleFragments(activity).filterIsInstance<DeliveryTimeFeedbackFragment>().single()

        // No text: the backend refuses, the error dialog shows, the screen stays and send works again.
        send(activity, "   ")
        assertTrue(h.settleUntil { screen.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertEquals(emptyList<String>(), h.backend.deliveryTimeFeedbackOf(delivery))
        assertTrue(activity.findViewById<View>(R.id.btn_send).isEnabled)

        send(activity, " Two hours late ")
        assertTrue(h.settleUntil { confirmed(activity) == FeedbackConfirmationState.REPORT })
        assertEquals(listOf("Two hours late"), h.backend.deliveryTimeFeedbackOf(delivery))
    }

    @Test
    fun missingProductsAreChosenThenReportedWithAComment() {
        val delivery = delivered(h.signIn())
        h.backend.rateDelivery(delivery)
        val activity = open(delivery, RatingEmotion.SAD)
        val list = missingProductsChoice(activity)

        // Nothing chosen: confirm only shakes the instruction; the screen stays.
        activity.findViewById<View>(R.id.mpqs_confirm_button).performClick()
        h.settle()
        assertTrue(AppHarness.visibleFragments(activity).any { it is MissingProductQuantitySelectionFragment })

        // Two of the first product (milk, all of it) and one of the second missing, with a comment.
        repeat(2) { list().getChildAt(0).performClick(); h.settle() }
        list().getChildAt(1).performClick()
        activity.findViewById<View>(R.id.mpqs_confirm_button).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(activity).any { it is MissingProductConfirmationFragment } })
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_product_list).adapter!!.itemCount)
        assertEquals(0, h.backend.requests.count { it.endsWith("/missing_products") })
        send(activity, "Bag was torn")
        assertTrue(h.settleUntil { AppHarness.visibleFragments(activity).any { it is IssueResolutionSelectionFragment } })
        assertEquals(mapOf("p-milk" to 2, "p-coffee" to 1), h.backend.missingArticles(delivery))
        assertEquals(listOf("Bag was torn"), h.backend.missingCommentsOf(delivery))

        // Back from the resolutions: the report screen stays, the earlier answer moves nothing on.
        activity.onBackPressed()
        h.settle()
        assertTrue(AppHarness.visibleFragments(activity).any { it is MissingProductConfirmationFragment })
        assertFalse(AppHarness.visibleFragments(activity).any { it is IssueResolutionSelectionFragment })
    }

    /** Opens the missing-products choice on its graph id; its list once both products are shown. */
    private fun missingProductsChoice(activity: FragmentActivity): () -> RecyclerView {
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.missing_product_quantity_selection_fragment)
        val list = { activity.findViewById<RecyclerView>(R.id.rv_list) }
        assertTrue(h.settleUntil { list()?.adapter?.itemCount == 2 && list().childCount == 2 })
        return list
    }

    @Test
    fun missingProductsBeyondTheDeliveredAreRefused() {
        val delivery = delivered(h.signIn())
        h.backend.reportMissingArticle(delivery, "p-milk", 2) // all the milk was reported before
        val activity = open(delivery, RatingEmotion.SAD)
        missingProductsChoice(activity)().getChildAt(0).performClick()
        activity.findViewById<View>(R.id.mpqs_confirm_button).performClick()
        assertTrue(h.settleUntil { AppHarness.visibleFragments(activity).any { it is MissingProductConfirmationFragment } })
        send(activity, "Again")
        val screen = AppHarness.visibleFragments(activity).filterIsInstance<MissingProductConfirmationFragment>().single()
        assertTrue(h.settleUntil { screen.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertTrue(activity.findViewById<View>(R.id.btn_send).isEnabled)
        assertEquals(mapOf("p-milk" to 2), h.backend.missingArticles(delivery))
        assertEquals(emptyList<String>(), h.backend.missingCommentsOf(delivery))
    }
}
