package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.RatingProduct

/**
 * Drives BadQualityProductConfirmationFragment: shows the products picked as of bad quality; send
 * hides the keyboard and submits the report, tracked with the rating. With no product picked
 * nothing is sent and the product list shakes.
 */
class BadQualityProductPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: BadQualityProductConfirmationView? = null
    private var badProducts: List<RatingProduct> = emptyList()
    private var rating: RatingEmotion? = null

    fun setBadProducts(products: List<RatingProduct>?) {
        badProducts = products.orEmpty()
        view?.showBadProducts(badProducts)
    }

    fun setRating(rating: RatingEmotion?) {
        this.rating = rating
    }

    fun attachView(view: BadQualityProductConfirmationView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /** Starts with the input collapsed. */
    fun start() {
        view?.collapseFeedbackInput()
    }

    fun refresh() {
        view?.showBadProducts(badProducts)
    }

    fun onSendClicked() {
        val view = view ?: return
        if (badProducts.isEmpty()) {
            view.shakeProductList()
            return
        }
        view.hideKeyboard()
        view.submitFeedback()
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "bad_quality_feedback_sent", true).putParam("rating", rating?.name ?: "").build())
    }

    fun onKeyboardShown() {
        view?.expandFeedbackInput()
    }

    fun onKeyboardHidden() {
        view?.collapseFeedbackInput()
    }
}
