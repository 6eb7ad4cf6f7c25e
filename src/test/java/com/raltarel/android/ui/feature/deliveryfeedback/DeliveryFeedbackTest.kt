package com.raltarel.android.ui.feature.deliveryfeedback

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.container.FeedbackConfirmationContainerFragment
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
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

    private fun menu(activity: FragmentActivity) =
        AppHarness.visibleFragments(activity).filterIsInstance<FeedbackMenuFragment>().single()

    private fun send(activity: FragmentActivity, text: String) {
        activity.findViewById<EditText>(R.id.input_rating_feedback).setText(text)
        activity.findViewById<View>(R.id.btn_send).performClick()
    }

    private fun ratings() = h.backend.requests.count { it.endsWith("/rating") }

    @Test
    fun ratingIsSentWithItsTextThenConfirmed() {
        val user = h.signIn()
        val delivery = delivered(user)
        val activity = open(delivery, RatingEmotion.HAPPY)

        // A happy rating: the positive section, no issue categories.
        assertEquals(h.app.getString(R.string.DeliveryRating_FeedbackOverview_PositiveFeedbackSection_Title_COPY),
            activity.findViewById<TextView>(R.id.tv_tell_us).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_missing).visibility)

        send(activity, "  Friendly driver ")
        assertTrue(h.settleUntil { AppHarness.visibleFragments(activity).any { it is FeedbackConfirmationFragment } })
        assertEquals(10 to "Friendly driver", h.backend.ratingOf(delivery))
        val confirmation = AppHarness.visibleFragments(activity).filterIsInstance<FeedbackConfirmationFragment>().single()
        assertEquals(FeedbackConfirmationState.HAPPY,
            confirmation.arguments?.getSerializable(FeedbackConfirmationFragment.EXTRA_FEEDBACK_CONFIRMATION_STATE))
        assertTrue(AppHarness.visibleFragments(activity).any { it is FeedbackConfirmationContainerFragment })

        // The mini-app's close goes back to the tabbed home.
        ElectrodeBridgeHolder.emitEvent("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent", null)
        h.settle()
        assertEquals(TabNavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A second rating of the same delivery is refused by the backend: error dialog, menu stays.
        val again = open(delivery, RatingEmotion.SAD)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.btn_missing).visibility)
        send(again, "Late")
        assertTrue(h.settleUntil { menu(again).childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertEquals(2, ratings())
        assertEquals(10 to "Friendly driver", h.backend.ratingOf(delivery))
        assertTrue(again.findViewById<View>(R.id.btn_send).isEnabled)
    }

    @Test
    fun withoutAChosenRatingNothingIsSent() {
        val user = h.signIn()
        val delivery = delivered(user)
        val activity = open(delivery, null)

        send(activity, "Where is my rating?")
        assertTrue(h.settleUntil { menu(activity).childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertEquals(0, ratings())
        assertNull(h.backend.ratingOf(delivery)!!.first)
        assertTrue(AppHarness.visibleFragments(activity).none { it is FeedbackConfirmationFragment })
    }
}
