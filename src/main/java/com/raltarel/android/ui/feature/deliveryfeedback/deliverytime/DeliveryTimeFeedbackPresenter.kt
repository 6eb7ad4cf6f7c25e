package com.raltarel.android.ui.feature.deliveryfeedback.deliverytime

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType

/**
 * Drives DeliveryTimeFeedbackFragment: send hides the keyboard and submits the text for the
 * delivery ([setFeedbackId]), tracked with the delivery; ignored
 * while the view is not started or is loading (setLoading).
 */
class DeliveryTimeFeedbackPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: DeliveryTimeFeedbackView? = null
    private var feedbackId = ""
    private var loading = false
    private var subscribed = false

    fun setFeedbackId(id: String) {
        feedbackId = id
    }

    fun attachView(view: DeliveryTimeFeedbackView) {
        this.view = view
    }

    /** Starts with the input collapsed. */
    fun loadData() {
        view?.showCollapsedInput()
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
        view.hideKeyboard()
        view.submitFeedback()
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "delivery_time_feedback_sent", true).putParam("delivery_id", feedbackId).build())
    }
}
