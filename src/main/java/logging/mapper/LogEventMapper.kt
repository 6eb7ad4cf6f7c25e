/*
 * Wraps another EventMapper for LogEvents and passes on a result only when it is the very instance
 * it was given. A null result is logged at INFO and a different object at ERROR, both to the USER
 * target. In either of those cases map returns null, so the event is dropped.
 */
package logging.mapper

import app.events2.EventMapper
import logger.InternalLogger
import model.LogEvent
import java.util.Locale

class LogEventMapper(
    private val wrappedEventMapper: EventMapper<LogEvent>,
    private val internalLogger: InternalLogger
) : EventMapper<LogEvent> {

    override fun map(event: LogEvent): LogEvent? {
        val mappedEvent = wrappedEventMapper.map(event)
        if (mappedEvent == null) {
            internalLogger.log(InternalLogger.Level.INFO, InternalLogger.Target.USER, {
                String.format(
                    Locale.US,
                    "LogEventMapper: the returned mapped object was null. This event will be dropped: %s",
                    event
                )
            })
        } else if (mappedEvent !== event) {
            internalLogger.log(InternalLogger.Level.ERROR, InternalLogger.Target.USER, {
                String.format(
                    Locale.US,
                    "LogEventMapper: the returned mapped object was not the same instance as the original object. This event will be dropped: %s",
                    event
                )
            })
        } else {
            return mappedEvent
        }
        return null
    }

    companion object
}
