// Stand-in for the Datadog Android SDK (com.datadog.android.Datadog). The served SDK needs a newer
// Kotlin stdlib than this build; this one keeps the configuration and user in memory and sends
// nothing.
package com.datadog.android

import android.content.Context
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.privacy.TrackingConsent

object Datadog {
    var configuration: Configuration? = null
        private set
    var trackingConsent: TrackingConsent? = null
        private set
    var userId: String? = null
        private set
    var userEmail: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, configuration: Configuration, trackingConsent: TrackingConsent) {
        this.configuration = configuration
        this.trackingConsent = trackingConsent
    }

    @JvmStatic
    fun setUserInfo(id: String? = null, email: String? = null) {
        userId = id
        userEmail = email
    }
}
