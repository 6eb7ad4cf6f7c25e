package com.raltarel.android.ui.feature.deliveryfeedback

import android.graphics.Bitmap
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
import com.raltarel.android.ui.dialog.messagedialog.MessageDialog
import com.raltarel.android.ui.feature.delivery.DeliveryDetailTest
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductConfirmationFragment
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoEditionFragment
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoSelectionFragment
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductQuantitySelectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import java.io.File

/**
 * The bad-quality report of the delivery feedback flow: the product selection lists the delivery's
 * products, a tap picks one more; with none picked it stays. The report screen sends the picked
 * products with the typed text: refused (error dialog, the screen stays) while the delivery has not
 * arrived, then recorded and confirmed. A photo edited is kept in the photo list and goes with the report.
 */
@RunWith(RobolectricTestRunner::class)
class BadQualityFeedbackTest {
    private val h = AppHarness()

    @After
    fun stop() = h.shutdown()

    private inline fun <reified T> shown(activity: FragmentActivity) = AppHarness.visibleFragments(activity).filterIsInstance<T>().singleOrNull()

    @Test
    fun pickedProductsAreReportedWithTheirTextThenConfirmed() {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, h.signIn(), mapOf("p-milk" to 2, "p-coffee" to 6))
        h.backend.dispatchDelivery(delivery)
        val activity = h.start(DeliveryFeedbackActivity.createBuilder(h.app, delivery, RatingEmotion.SAD).createIntent()) as FragmentActivity
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.bad_quality_product_quantity_selection_fragment)
        val list = { activity.findViewById<RecyclerView>(R.id.rv_list) }
        assertTrue(h.settleUntil { list()?.childCount == 2 })

        // Nothing picked: the selection stays.
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        h.settle()
        assertTrue(shown<BadQualityProductQuantitySelectionFragment>(activity) != null)

        repeat(2) {
            (0 until 2).map { list().getChildAt(it) }.single { row -> AppHarness.texts(row).any { it.contains("Whole milk") } }.performClick()
            h.settle()
        }
        activity.findViewById<View>(R.id.btn_confirm).performClick()
        // The photo screen comes next; without a photo the report follows.
        assertTrue(h.settleUntil { shown<BadQualityProductPhotoSelectionFragment>(activity) != null })
        activity.findViewById<View>(R.id.txt_product_rating_no_photo).performClick()
        assertTrue(h.settleUntil { shown<BadQualityProductConfirmationFragment>(activity) != null })
        val screen = shown<BadQualityProductConfirmationFragment>(activity)!!
        h.settle()
        val reported = activity.findViewById<RecyclerView>(R.id.list_product)
        assertEquals(1, reported.adapter!!.itemCount)
        assertTrue(AppHarness.texts(reported).any { it.contains("Whole milk") })

        fun send(text: String) {
            activity.findViewById<EditText>(R.id.input_rating_feedback).setText(text)
            activity.findViewById<View>(R.id.btn_send).performClick()
        }
        // Not arrived yet: the backend refuses, the error dialog shows, send works again.
        send("Sour")
        assertTrue(h.settleUntil { screen.childFragmentManager.findFragmentByTag(ErrorDialogs.TAG_GENERIC_SERVER_ERROR) != null })
        assertEquals(emptyMap<String, Int>(), h.backend.badQualityOf(delivery))
        assertTrue(activity.findViewById<View>(R.id.btn_send).isEnabled)

        h.backend.completeDelivery(delivery)
        send(" Sour ")
        assertTrue(h.settleUntil {
            shown<FeedbackConfirmationFragment>(activity)?.arguments
                ?.getSerializable(FeedbackConfirmationFragment.EXTRA_FEEDBACK_CONFIRMATION_STATE) == FeedbackConfirmationState.REPORT
        })
        assertEquals(mapOf("p-milk" to 2), h.backend.badQualityOf(delivery))
    }

    @Test
    fun anEditedPhotoGoesWithTheReport() {
        val delivery = DeliveryDetailTest.placeOrder(h.backend, h.signIn(), mapOf("p-milk" to 2, "p-coffee" to 6))
        h.backend.dispatchDelivery(delivery)
        h.backend.completeDelivery(delivery)
        val activity = h.start(DeliveryFeedbackActivity.createBuilder(h.app, delivery, RatingEmotion.SAD).createIntent()) as FragmentActivity
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val viewModel = ViewModelProvider(activity)[DeliveryFeedbackViewModel::class.java]
        viewModel.setMissingProducts(listOf(RatingProduct("p-milk", "Whole milk", "", 1, false, null)))
        fun edit(path: String) {
            nav.navigate(R.id.bad_quality_product_photo_edition_fragment, BadQualityProductPhotoEditionFragment.createArguments(path))
            h.settle()
            activity.findViewById<View>(R.id.btn_next).performClick()
        }

        // No photo at that path: nothing to save, the error dialog shows, nothing is kept.
        edit(File(h.app.cacheDir, "none.jpg").path)
        assertTrue(h.settleUntil { shown<BadQualityProductPhotoEditionFragment>(activity)!!.childFragmentManager.fragments.any { it is MessageDialog } })
        assertEquals(emptyList<String>(), viewModel.getProductImagePaths())

        val photo = File(h.app.cacheDir, "sour.jpg").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        }
        edit(photo.path)
        // The kept photos follow, the add-photo tile last; confirm goes to the report.
        assertTrue(h.settleUntil { activity.findViewById<RecyclerView>(R.id.list_photo)?.adapter?.itemCount == 2 })
        activity.findViewById<View>(R.id.button_confirm).performClick()
        assertTrue(h.settleUntil { shown<BadQualityProductConfirmationFragment>(activity) != null })
        assertEquals(listOf(photo.path), viewModel.getProductImagePaths())
        activity.findViewById<View>(R.id.btn_send).performClick()
        assertTrue(h.settleUntil { shown<FeedbackConfirmationFragment>(activity) != null })
        assertEquals(listOf("sour.jpg"), h.backend.qualityPhotosOf(delivery))
    }
}
