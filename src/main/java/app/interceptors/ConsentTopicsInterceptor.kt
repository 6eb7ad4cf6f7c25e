/*
 * Lets each request run first, then looks for a consent-topics header on the response and forwards
 * its raw value to the activity event handler. The response itself is returned unchanged.
 */
package app.interceptors

import app.deeplink.ActivityEventHandler
import okhttp3.Interceptor
import okhttp3.Response

class ConsentTopicsInterceptor(
    private val mainEventHandler: ActivityEventHandler
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        val consentTopics = response.headers[OPEN_CONSENT_TOPIC_HEADER]

        // Without the header, nothing is forwarded.
        if (consentTopics != null) {
            handleConsentTopics(consentTopics)
        }

        return response
    }

    private fun handleConsentTopics(consentTopics: String) {
        mainEventHandler.onConsentTopicHeader(consentTopics)
    }

    companion object {
        const val OPEN_CONSENT_TOPIC_HEADER = "picnic-open-consent-topics"
    }
}
