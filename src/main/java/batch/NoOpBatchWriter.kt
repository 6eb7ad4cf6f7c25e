/*
 * Batch writer that discards every event and reports false.
 */
package batch

import logs.LogEvent
import storage.BatchWriter
import storage.Writer

class NoOpBatchWriter : BatchWriter<LogEvent> {
    override fun write(writer: Writer, element: LogEvent): Boolean {
        return false
    }
}
