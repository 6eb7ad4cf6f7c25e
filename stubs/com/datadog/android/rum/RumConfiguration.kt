// Stand-in for the Datadog Android SDK (com.datadog.android.rum.RumConfiguration).
package com.datadog.android.rum

import com.datadog.android.event.EventMapper
import com.datadog.android.rum.model.ActionEvent
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy

class RumConfiguration private constructor(
    val applicationId: String,
    val sessionSampleRate: Float,
    val trackUserInteractions: Boolean,
    val viewTrackingStrategy: FragmentViewTrackingStrategy?,
    val actionEventMapper: EventMapper<ActionEvent>?
) {
    class Builder(private val applicationId: String) {
        private var sessionSampleRate: Float = 100f
        private var trackUserInteractions = false
        private var viewTrackingStrategy: FragmentViewTrackingStrategy? = null
        private var actionEventMapper: EventMapper<ActionEvent>? = null

        fun setSessionSampleRate(sampleRate: Float): Builder {
            sessionSampleRate = sampleRate
            return this
        }

        fun trackUserInteractions(): Builder {
            trackUserInteractions = true
            return this
        }

        fun useViewTrackingStrategy(strategy: FragmentViewTrackingStrategy): Builder {
            viewTrackingStrategy = strategy
            return this
        }

        fun setActionEventMapper(eventMapper: EventMapper<ActionEvent>): Builder {
            actionEventMapper = eventMapper
            return this
        }

        fun build(): RumConfiguration = RumConfiguration(
            applicationId, sessionSampleRate, trackUserInteractions, viewTrackingStrategy, actionEventMapper
        )
    }
}
