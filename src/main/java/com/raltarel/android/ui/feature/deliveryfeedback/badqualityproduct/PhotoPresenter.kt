package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import android.graphics.Bitmap
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel.DraftRating
import java.io.File
import java.io.FileOutputStream

/**
 * Drives BadQualityProductPhotoSelectionFragment: a photo picked from the gallery goes on as it is;
 * a photo taken with the camera is first written as a JPEG into the given directory. Tracked with
 * the delivery; nothing goes on while the screen is not started.
 */
class PhotoPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: PhotoSelectionView? = null
    private var draft: DraftRating? = null
    private var started = false

    fun attach(draft: DraftRating) {
        this.draft = draft
    }

    fun setView(view: PhotoSelectionView) {
        this.view = view
    }

    fun onStart() {
        started = true
    }

    fun onStop() {
        started = false
    }

    fun processSelectedPhoto(imagePath: String) {
        val view = view?.takeIf { started } ?: return
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "bad_quality_photo_chosen", true).putParam("delivery_id", draft?.deliveryId ?: "").build())
        view.onImageSelected(imagePath)
    }

    fun processCapturedPhoto(directory: File, bitmap: Bitmap) {
        val file = File(directory, "bad_quality_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        processSelectedPhoto(file.path)
    }
}
