package com.raltarel.android.navigation.core

import androidx.navigation.fragment.NavHostFragment
import app.navigation.BaseNavigator
import com.raltarel.android.R
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.navigation.feedback.BadQualityPresenter
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackActivity
import com.raltarel.android.ui.feature.deliveryfeedback.FeedbackConfirmationFragment
import com.raltarel.android.ui.feature.deliveryfeedback.IssueResolutionSelectionFragment
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoEditionFragment
import com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoSelectionFragment

/** DeliveryFeedbackActivity's navigation controller: the navigator itself. */
typealias DeliveryFeedbackNavigation = DeliveryFeedbackNavigator

/**
 * Navigation of DeliveryFeedbackActivity over its graph: the feedback menu, then the confirmation of
 * the sent feedback or of the chosen resolution of an issue. The menu's delivery-time category opens the delivery-time feedback; its other issue categories open the delivery's own page (the delivery
 * mini-app, which takes the report), on its missing-products section for missing products.
 */
class DeliveryFeedbackNavigator(fragment: NavHostFragment?) :
    BaseNavigator(fragment, graphId = R.navigation.nav_delivery_feedback_graph), BadQualityPresenter {

    override fun onDeliveryClicked() {
        navController()?.navigate(R.id.delivery_time_feedback_fragment)
    }

    override fun onQualityClicked() = openDelivery(missingProducts = false)

    override fun onMissingClicked() = openDelivery(missingProducts = true)

    override fun showFeedback(options: FeedbackConfirmationState) {
        navController()?.navigate(R.id.feedback_confirmation_fragment, FeedbackConfirmationFragment.newArguments(options))
    }

    /** The confirmation of a chosen resolution: a free product in the basket, a refund, or the report. */
    override fun onResolutionSubmitted(resolution: IssueResolutionOption) = showFeedback(when (resolution) {
        IssueResolutionOption.FREE_IN_BASKET -> FeedbackConfirmationState.FREE_IN_BASKET
        IssueResolutionOption.REFUND -> FeedbackConfirmationState.REFUND
        else -> FeedbackConfirmationState.REPORT
    })

    /** The delivery-time feedback was sent: its confirmation (the report). */
    override fun onDeliveryTimeSubmitted() = showFeedback(FeedbackConfirmationState.REPORT)

    // missing products (missingproduct/)
    private var missingIssueOptions: List<IssueResolutionOption> = emptyList()

    override fun navigateToFeedbackSummary() {
        navController()?.navigate(R.id.missing_product_confirmation_fragment)
    }

    override fun onIssueOptions(options: List<IssueResolutionOption>) {
        missingIssueOptions = options
    }

    override fun onMissingProductSubmitted() {
        if (missingIssueOptions.isEmpty()) showFeedback(FeedbackConfirmationState.REPORT)
        else navController()?.navigate(R.id.issue_resolution_selection_fragment, IssueResolutionSelectionFragment.createArguments(missingIssueOptions))
    }

    // ---- bad-quality products (badqualityproduct/*) ----
    /** The picked products: a photo of them (or none) follows. */
    override fun onMissingProductsFeedbackRequired() {
        navController()?.navigate(R.id.bad_quality_product_photo_selection_fragment, BadQualityProductPhotoSelectionFragment.createArguments(true))
    }

    override fun processSelectedPhoto(imagePath: String) {
        navController()?.navigate(R.id.bad_quality_product_photo_edition_fragment, BadQualityProductPhotoEditionFragment.createArguments(imagePath))
    }

    override fun capturePhoto() {
        navController()?.navigate(R.id.bad_quality_product_confirmation_fragment)
    }

    /** The saved photo is kept: the list of kept photos follows. */
    override fun onPhotoEdited() {
        navController()?.navigate(R.id.bad_quality_product_photo_confirmation_fragment)
    }

    override fun openCamera() {
        navController()?.navigate(R.id.bad_quality_product_photo_selection_fragment, BadQualityProductPhotoSelectionFragment.createArguments(false))
    }

    override fun editPhoto(imagePath: String) {
        navController()?.navigate(R.id.bad_quality_product_photo_edition_fragment, BadQualityProductPhotoEditionFragment.createArguments(imagePath, true))
    }

    override fun onPhotosConfirmed() {
        navController()?.navigate(R.id.bad_quality_product_confirmation_fragment)
    }

    override fun onPhotoDeleted() {
        navController()?.popBackStack()
    }

    override fun showIssueResolutionOptions(options: List<IssueResolutionOption>) {
        navController()?.navigate(R.id.issue_resolution_selection_fragment, IssueResolutionSelectionFragment.createArguments(options))
    }

    override fun onFeedbackSubmitted() = showFeedback(FeedbackConfirmationState.REPORT)

    private fun openDelivery(missingProducts: Boolean) {
        val activity = activity as? BaseActivity ?: return
        val deliveryId = activity.intent.getStringExtra(DeliveryFeedbackActivity.IntentBuilder.EXTRA_SELECTED_DELIVERY_ID) ?: return
        activity.navigationManager.openDeliverySection(activity, deliveryId, missingProducts)
    }
}
