/*
 * Serializes each log event to bytes and hands them to the storage writer as one raw event,
 * returning whether it was stored.
 */
package batch

import logging.InternalLogger
import logs.LogEvent
import serialization.Serializer
import serialization.serializeToByteArray
import storage.BatchWriter
import storage.RawEvent
import storage.Writer

class EventBatchWriter(
    private val serializer: Serializer<LogEvent>,
    private val internalLogger: InternalLogger
) : BatchWriter<LogEvent> {

    /**
     * Returns false without touching the writer when serialization yields null. Holding this
     * instance's lock means concurrent calls reach writer.write one at a time.
     */
    override fun write(writer: Writer, element: LogEvent): Boolean {
        val bytes = serializer.serializeToByteArray(element, internalLogger) ?: return false

        val written = synchronized(this) {
            writer.write(RawEvent(bytes), null)
        }

        return written
    }
}
