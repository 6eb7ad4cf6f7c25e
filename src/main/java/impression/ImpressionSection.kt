package impression

import app.analytics2.AnalyticsTracker.EventBuilder

/**
 * A list item view that reports its own impression and the impressions of its child views.
 */
interface ImpressionSection {
    /**
     * Re-sent on every idle scan while the view is completely visible; null adds nothing.
     */
    val childViewImpressions: List<EventBuilder>?

    val sectionImpression: EventBuilder?

    fun stopTracking()
}
