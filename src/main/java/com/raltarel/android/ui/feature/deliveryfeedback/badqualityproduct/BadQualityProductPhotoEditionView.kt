package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

/**
 * The bad-quality photo edit screen as BadQualityProductPhotoEditionPresenter drives it: the photo
 * shown for editing, its delete button (shown for a photo already taken, hidden for a new one) and
 * the drawing hint.
 */
interface BadQualityProductPhotoEditionView {
    fun setImagePath(imagePath: String)
    /** Shows the delete button. */
    fun onPhotoEditStarted()
    /** Hides the delete button. */
    fun onPhotoRotated()
    /** Shows the hint on drawing over the photo. */
    fun onPhotoDeleteRequested()
}
