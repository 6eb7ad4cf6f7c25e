package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingProduct

/**
 * Drives BadQualityProductPhotoConfirmationFragment: the add-photo tile adds one, a photo tile opens
 * that photo; confirm goes on with the kept photos (tracked with their number), with none kept the
 * list shakes. Nothing happens while the screen is not started.
 */
class BadQualityProductPhotoConfirmationPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: BadQualityProductPhotoConfirmationView? = null
    private var product: RatingProduct? = null

    fun setProduct(product: RatingProduct?) {
        this.product = product
    }

    fun attachView(view: BadQualityProductPhotoConfirmationView) {
        this.view = view
    }

    fun start() = Unit

    fun detachView() {
        view = null
    }

    fun onAddPhotoClicked() {
        view?.onAddPhoto()
    }

    fun onPhotoClicked(imagePath: String) {
        view?.onPhotoRemoved(imagePath)
    }

    fun onConfirmClicked(imagePaths: Collection<String>) {
        val view = view ?: return
        if (imagePaths.isEmpty()) return view.shakePhotoList()
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "bad_quality_photos_confirmed", true).putParam("product_id", product?.id ?: "")
            .putParam("count", imagePaths.size).build())
        view.onConfirmed()
    }
}
