package com.raltarel.android.navigation.feedback

import com.raltarel.android.model.FeedbackConfirmationState

/**
 * The delivery feedback flow's navigator role the feedback screens ask (DeliveryFeedbackNavigator):
 * the issue categories of the feedback menu and the confirmation after the feedback was sent.
 */
interface BadQualityPresenter {
    fun onDeliveryClicked()

    fun onQualityClicked()

    fun onMissingClicked()

    fun showFeedback(options: FeedbackConfirmationState)
}
