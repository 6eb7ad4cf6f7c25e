package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingProduct

/**
 * Drives MissingProductConfirmationFragment: shows the products reported missing ([setProducts], also
 * before the view is attached); send submits the comment for the delivery ([setFeedbackId]), tracked
 * with the delivery and the number of products; ignored while the view is not started or is loading.
 */
class MissingProductPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: MissingProductFeedbackView? = null
    private var feedbackId = ""
    private var products: List<RatingProduct> = emptyList()
    private var loading = false
    private var subscribed = false

    fun setFeedbackId(id: String) {
        feedbackId = id
    }

    fun setProducts(products: List<RatingProduct>) {
        this.products = products
        view?.showMissingProducts(products)
    }

    fun attachView(view: MissingProductFeedbackView) {
        this.view = view
    }

    /** Starts with the input collapsed and the products shown. */
    fun loadData() {
        view?.showCollapsedInput()
        view?.showMissingProducts(products)
    }

    fun subscribe() {
        subscribed = true
    }

    fun unsubscribe() {
        subscribed = false
        view = null
    }

    fun startLoading() {
        loading = true
    }

    fun stopLoading() {
        loading = false
    }

    fun onSubmitClicked() {
        val view = view ?: return
        if (!subscribed || loading) return
        view.submitFeedback()
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "missing_products_sent", true).putParam("delivery_id", feedbackId)
            .putParam("products", products.size).build())
    }
}
