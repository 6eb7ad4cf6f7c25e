/*
 * Holds the three settings that tracing is enabled with, plus a Builder. The Builder defaults to
 * no custom endpoint, a new c9.a_2 event mapper and network info turned on.
 */
package tracing

data class TraceConfiguration(
    val customEndpointUrl: String?,
    val eventMapper: c9.b_2,
    val networkInfoEnabled: Boolean
) {
    class Builder {
        private var customEndpointUrl: String? = null
        private var eventMapper: c9.b_2 = c9.a_2()
        private var networkInfoEnabled: Boolean = true

        /**
         * Only the endpoint has a setter, so a built configuration always keeps the default mapper
         * and networkInfoEnabled true. apply returns the Builder so calls can be chained.
         */
        fun setCustomEndpointUrl(endpoint: String) = apply {
            this.customEndpointUrl = endpoint
        }


        /**
         * Each call creates a new TraceConfiguration from the Builder's current values, so build
         * can be called again after more setters.
         */
        fun build() = TraceConfiguration(
            customEndpointUrl = customEndpointUrl,
            eventMapper = eventMapper,
            networkInfoEnabled = networkInfoEnabled
        )
    }
}
