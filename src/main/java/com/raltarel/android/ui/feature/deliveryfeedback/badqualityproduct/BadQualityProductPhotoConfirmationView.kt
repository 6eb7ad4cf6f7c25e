package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

/**
 * The bad-quality photo list as BadQualityProductPhotoConfirmationPresenter drives it: add a photo,
 * edit (or delete) a kept one, confirm the photos; confirming none shakes the list.
 */
interface BadQualityProductPhotoConfirmationView {
    fun onAddPhoto()
    /** Opens the kept photo at [imagePath] for editing or deleting. */
    fun onPhotoRemoved(imagePath: String)
    fun shakePhotoList()
    fun onConfirmed()
}
