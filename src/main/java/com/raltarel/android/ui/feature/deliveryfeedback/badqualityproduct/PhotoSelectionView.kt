package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

/** The bad-quality photo screen as PhotoPresenter drives it: a photo (its file path or uri) was chosen. */
interface PhotoSelectionView {
    fun onImageSelected(imagePath: String)
}
