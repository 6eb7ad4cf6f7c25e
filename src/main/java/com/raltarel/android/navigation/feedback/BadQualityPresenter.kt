package com.raltarel.android.navigation.feedback

import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.IssueResolutionOption

/**
 * The delivery feedback flow's navigator role the feedback screens ask (DeliveryFeedbackNavigator):
 * the issue categories of the feedback menu, the delivery-time feedback, the confirmation after the feedback was sent and after
 * a resolution of an issue was chosen.
 */
interface BadQualityPresenter {
    fun onDeliveryClicked()

    fun onQualityClicked()

    fun onMissingClicked()

    fun showFeedback(options: FeedbackConfirmationState)

    fun onResolutionSubmitted(resolution: IssueResolutionOption)

    fun onDeliveryTimeSubmitted()

    // missing products (missingproduct/)
    /** The missing products were chosen: their confirmation with a comment. */
    fun navigateToFeedbackSummary()

    /** The resolutions the backend offers for the reported missing products. */
    fun onIssueOptions(options: List<IssueResolutionOption>)

    /** The missing products were reported: a resolution to choose from the offered ones, else the confirmation. */
    fun onMissingProductSubmitted()
    // ---- bad-quality products (badqualityproduct/*) ----
    /** The products of bad quality were picked: the report on them follows. */
    fun onMissingProductsFeedbackRequired()

    /** A photo of the bad product was chosen ([imagePath]): its edit follows. */
    fun processSelectedPhoto(imagePath: String)

    /** No photo of the bad product: the report follows. */
    fun capturePhoto()

    /** A photo of the bad product was saved (kept for the report). */
    fun onPhotoEdited()

    /** The photo being edited was deleted. */
    fun onPhotoDeleted()

    /** Add another photo (the photo list's add-photo tile). */
    fun openCamera()

    /** Open the kept photo at [imagePath] to edit or delete it. */
    fun editPhoto(imagePath: String)

    /** The kept photos were confirmed: the report follows. */
    fun onPhotosConfirmed()

    /** The bad-quality report was sent and the backend offers [options] to resolve it. */
    fun showIssueResolutionOptions(options: List<IssueResolutionOption>)

    /** The bad-quality report was sent with no resolution to choose. */
    fun onFeedbackSubmitted()
}
