package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingProduct

/**
 * Drives BadQualityProductPhotoEditionFragment: shows the photo at the path it was opened with,
 * with the delete button only for a deletable (already kept) photo; entering edit mode shows the
 * drawing hint; a saved photo is tracked. Saved files are named after the product.
 */
class BadQualityProductPhotoEditionPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: BadQualityProductPhotoEditionView? = null
    private var imagePath = ""
    private var deletable = false
    private var product: RatingProduct? = null

    fun setImagePath(path: String) {
        imagePath = path
    }

    fun getImagePath() = imagePath

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    fun setProduct(product: RatingProduct?) {
        this.product = product
    }

    fun getFileNamePrefix() = "bad_quality_${product?.id ?: "product"}"

    fun attachView(view: BadQualityProductPhotoEditionView) {
        this.view = view
    }

    fun showImage() {
        view?.setImagePath(imagePath)
    }

    fun showActions() {
        if (deletable) view?.onPhotoEditStarted() else view?.onPhotoRotated()
    }

    fun onEditModeEntered() {
        view?.onPhotoDeleteRequested()
    }

    fun onPhotoSaved() {
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "bad_quality_photo_saved", true).putParam("product_id", product?.id ?: "").build())
    }
}
