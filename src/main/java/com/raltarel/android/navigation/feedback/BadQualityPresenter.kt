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
}
