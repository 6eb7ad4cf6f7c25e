package com.raltarel.android.utils

import app.analytics2.AnalyticsTracker
import app.descriptor.ActionDescriptor
import app.descriptor.ActionType

/** Builds the analytics actions the older screens track. */
object AnalyticsUtils {
    /** A user interaction ([action], e.g. "tap" or "drag"), on [target] when given. */
    fun interactionEvent(action: String, target: String? = null): ActionDescriptor =
        AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", action, true)
            .apply { if (target != null) putParam("target", target) }
            .build()
}
