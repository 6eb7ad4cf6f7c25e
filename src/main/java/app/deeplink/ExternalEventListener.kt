package app.deeplink

import com.midemex.coreapi.ern.model.FirebaseAnalyticsData

/**
 * Receives events from outside the native screens and routes them to analytics, consent or
 * navigation.
 */
interface ExternalEventListener {

    // Listener for passing firebase analytics event
    fun onFirebaseEvent(data: FirebaseAnalyticsData?)

    // Listener for passing consent topics
    fun onConsentTopicHeader(encodedConstentTopicString: String)

    fun openEntryScreen()
}
