/*
 * Shows a delivery-rating card that holds a smile selector and logs a screen event when the
 * impression framework reads its section impression. The init block injects dependencies, inflates
 * the layout and forces the smile labels visible. `bind` stores the rating and hands the listener
 * to the selector. `bind` must run before `sectionImpression` is read, because that read uses the
 * lateinit `rating`.
 */
package com.raltarel.android.ui.widget.orderrating

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.delivery.EventContexts
import app.descriptor.ScreenType
import impression.ImpressionSection
import app.instance.InstanceHolder
import com.raltarel.android.model.DeliveryRating

class OrderRatingView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ImpressionSection {
    lateinit var analyticsHelper: AnalyticsTracker

    lateinit var rating: DeliveryRating

    init {
        initView()
    }

    private fun initView() {
        // Injection runs first so that `analyticsHelper` is set before any tracking call can use
        // it.
        InstanceHolder.getInstance().injectOrderRatingView(this)

        inflate(context, R.layout.view_order_rating_layout, this)

        // This overrides whatever label visibility the selector's own XML attribute chose.
        findViewById<RatingSmileContainerView>(R.id.rating_smile_container).showLabels()
    }

    private fun trackRatingImpression() {
        val event = AnalyticsTracker.EventBuilder(ScreenType.CARD_DELIVERY_RATING)
            .putParam("from", "order_current")
            .addListener(EventContexts.deliveryContext(rating.deliveryId))
            .buildScreen()

        analyticsHelper.trackScreen(event)
    }

    override val childViewImpressions: List<AnalyticsTracker.EventBuilder>
        get() = emptyList()

    override val sectionImpression: AnalyticsTracker.EventBuilder?
        get() {
            // The event is sent as a side effect of the getter, so every read sends one more
            // event, and null is returned so the caller gets no builder to track again.
            trackRatingImpression()
            return null
        }

    override fun stopTracking() {}

    fun bind(rating: DeliveryRating, listener: RatingSmileContainerView.Listener?) {
        this.rating = rating
        // Setting any listener, even null, also makes the selector clickable (see its setter).
        findViewById<RatingSmileContainerView>(R.id.rating_smile_container).listener = listener
    }
}
