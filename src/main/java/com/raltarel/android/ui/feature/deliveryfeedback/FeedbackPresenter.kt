package com.raltarel.android.ui.feature.deliveryfeedback

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.RatingEmotion

/**
 * Shows the feedback menu for the chosen emotion: a happy rating gets the positive section and no
 * issue categories; a neutral or sad one the negative section with the categories. Send is enabled
 * only once an emotion was chosen; a send is tracked with the rating.
 */
class FeedbackPresenter(private val analyticsTracker: AnalyticsTracker) {
    private var view: FeedbackView? = null
    private var rating: RatingEmotion? = null
    private var options: FeedbackConfirmationState? = null
    private var sendEnabled = false

    fun attach(rating: RatingEmotion?) {
        this.rating = rating
    }

    fun attach(view: FeedbackView) {
        this.view = view
    }

    fun bindOptions(options: FeedbackConfirmationState) {
        this.options = options
    }

    fun start() {
        val view = view ?: return
        when (rating) {
            RatingEmotion.HAPPY -> {
                view.showPositiveFeedback()
                view.showHappyImage()
                view.setPositiveHint()
                view.hideButtons()
            }
            RatingEmotion.NEUTRAL -> {
                view.showNeutralFeedback()
                view.hideHappyImage()
                view.setNegativeHint()
                view.showButtons()
            }
            else -> {
                view.showNegativeFeedback()
                view.hideHappyImage()
                view.setNegativeHint()
                view.showButtons()
            }
        }
        view.setSendEnabled(rating != null)
    }

    fun stop() {
        view = null
    }

    fun enableSend() {
        sendEnabled = true
    }

    fun disableSend() {
        sendEnabled = false
    }

    /** Tracks the send of the chosen rating; nothing while send is disabled. */
    fun send() {
        if (!sendEnabled) return
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "delivery_rating_sent", true).putParam("rating", rating?.value).putParam("state", options?.name).build())
    }
}
