package com.raltarel.android.ui.feature.deliveryfeedback

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductConfirmationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * The bad-quality report of the delivery feedback flow: the confirmation screen shows the products
 * picked, send reports them with the typed text; with nothing picked nothing is sent, more than was
 * delivered is refused by the backend (error dialog, the screen stays), a good report is confirmed.
 */
@RunWith(RobolectricTestRunner::class)
class BadQualityFeedbackTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    @Test
    fun badProductsAreReportedWithTheirTextThenConfirmed() {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, h.signIn(), mapOf("p-milk" to 2, "p-coffee" to 6))
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        val activity = h.start(DeliveryFeedbackActivity.createBuilder(h.app, delivery, RatingEmotion.SAD).createIntent()) as FragmentActivity
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.bad_quality_product_confirmation_fragment)
        h.settle()
        val screen = AppHarness.visibleFragments(activity).filterIsInstance<BadQualityProductConfirmationFragment>().single()
        val viewModel = ViewModelProvider(activity)[DeliveryFeedbackViewModel::class.java]
        fun send(text: String) {
            activity.findViewById<EditText>(R.id.input_rating_feedback).setText(text)
            activity.findViewById<View>(R.id.btn_send).performClick()
        }
        fun reports() = h.backend.requests.count { it.endsWith("/quality") }

        // Nothing picked: nothing is sent.
        send("Bruised")
        h.settle()
        assertEquals(0, reports())

        // More milk than was delivered: the backend refuses, the error dialog shows, send works again.
        viewModel.setMissingProducts(listOf(RatingProduct("p-milk", "Milk", "", 3, false, null)))
        h.settle()
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.list_product).adapter!!.itemCount)
        send("Sour")
        assertTrue(h.settleUntil { screen.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertEquals(emptyMap<String, Int>(), h.backend.badQualityOf(delivery))
        assertTrue(activity.findViewById<View>(R.id.btn_send).isEnabled)

        viewModel.setMissingProducts(listOf(RatingProduct("p-milk", "Milk", "", 1, false, null)))
        send(" Sour ")
        assertTrue(h.settleUntil {
            AppHarness.visibleFragments(activity).filterIsInstance<FeedbackConfirmationFragment>().singleOrNull()?.arguments
                ?.getSerializable(FeedbackConfirmationFragment.EXTRA_FEEDBACK_CONFIRMATION_STATE) == FeedbackConfirmationState.REPORT
        })
        assertEquals(mapOf("p-milk" to 1), h.backend.badQualityOf(delivery))
        assertEquals(2, reports())
    }
}
