package analytics

import android.content.Context
import android.os.Bundle
import app.analytics2.EventTracker
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends the Firebase payloads the backend attaches to answers (AnalyticsTracker.trackPayload) to
 * Firebase Analytics. Null values are left out of the event parameters.
 */
class AnalyticsEventSender(private val context: Context) : EventTracker {

    override fun track(name: String, params: Map<String, Any?>) {
        val bundle = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> bundle.putString(key, value)
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Number -> bundle.putDouble(key, value.toDouble())
                is Boolean -> bundle.putString(key, value.toString())
                else -> bundle.putString(key, value.toString())
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle)
    }
}
