/*
 * Enables tracing by handing the values of a TraceConfiguration to the given SDK core.
 */
package tracing

object TraceFeature {

    /**
     * JvmStatic makes this a static method for Java callers. The cast throws ClassCastException if
     * sdkCore is not an n6.e_2. The core is then both the receiver of o and the first argument of
     * the new d9.a_2.
     */
    @JvmStatic
    fun enableTracing(traceConfiguration: TraceConfiguration, sdkCore: l6.b_2) {
        val internalSdk = sdkCore as n6.e_2
        internalSdk.o(
            d9.a_2(
                internalSdk,
                traceConfiguration.customEndpointUrl,
                traceConfiguration.eventMapper,
                traceConfiguration.networkInfoEnabled
            )
        )
    }

}
