// Stand-in for the Datadog Android SDK (com.datadog.android.privacy.TrackingConsent).
package com.datadog.android.privacy

enum class TrackingConsent {
    GRANTED
}
