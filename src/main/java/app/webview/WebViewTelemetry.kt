/*
 * Builds the writer that forwards WebView event strings into the SDK's RUM and logs pipelines. For
 * each of the two features found on the core, a new feature object is created from its config and
 * registered, and their writers are combined. If neither feature exists, a no-op writer drops
 * events. WebViewEventSender builds that writer once on construction and passes each event to it.
 */
package app.webview

import feature.FeatureInstance
import feature.InternalSdkCore
import logs.LogsFeature
import logs.LogsWriter
import rum.RumEventMapper
import rum.RumFeature
import rum.RumWriter
import sdk.SdkCore
import sdk.SdkLogger
import storage.NoopDataWriter
import writer.CompositeWriter
import writer.EventWriter
import writer.NoopWriter

object WebViewTelemetry {

    private fun create(sdkCore: InternalSdkCore, sampleRate: Float) : EventWriter<String> {

        val rumFeature = sdkCore.getFeature("rum")?.instance as FeatureInstance?
        val logsFeature = sdkCore.getFeature("logs")?.instance as FeatureInstance?
        return buildWriter(sdkCore, rumFeature, logsFeature, sampleRate)
    }

    private fun buildWriter(sdkCore: InternalSdkCore, rumFeature: FeatureInstance?, logsFeature: FeatureInstance?, sampleRate: Float): EventWriter<String> {
        // A missing feature is logged at info level to the user target and yields null.
        val rumRegisteredFeature = if (rumFeature != null) {
            val rumRegisteredFeature = RumFeature(sdkCore, rumFeature.config)
            sdkCore.registerFeature(rumRegisteredFeature)
            rumRegisteredFeature
        } else {
            sdkCore.logger.log(
                SdkLogger.Level.INFO,
                SdkLogger.Target.USER,
                { "RUM feature is not registered, will ignore RUM events from WebView." }
            )
            null
        }
        val logRegisteredFeature = if (logsFeature != null) {
            val logRegisteredFeature = LogsFeature(sdkCore, logsFeature.config)
            sdkCore.registerFeature(logRegisteredFeature)
            logRegisteredFeature
        } else {
            sdkCore.logger.log(
                SdkLogger.Level.INFO,
                SdkLogger.Target.USER,
                { "Logs feature is not registered, will ignore Log events from WebView." }
            )
            null
        }

        val rumEventMapper = RumEventMapper(sdkCore.logger)


        if (logRegisteredFeature != null || rumRegisteredFeature != null) {
            // When only one feature exists, the other side still gets a writer, backed by a no-op
            // data writer.
            val rumWriter = RumWriter(sdkCore, rumRegisteredFeature?.writer ?: NoopDataWriter(), rumEventMapper = rumEventMapper)

            val logWriter = LogsWriter(
                sdkCore,
                logRegisteredFeature?.writer ?: NoopDataWriter(),
                rumEventMapper,
                sampleRate
            )
            return CompositeWriter(rumWriter, logWriter, sdkCore.logger)
        }
        return NoopWriter()
    }


    class WebViewEventSender(sdkCore: SdkCore) {

        /**
         * Throws ClassCastException if the core is not an InternalSdkCore; 100 is passed through
         * as the logs sample rate.
         */
        private val writer = create(sdkCore as InternalSdkCore, 100f)

        fun send(event: String) {
            writer.write(event)
        }
    }
}
