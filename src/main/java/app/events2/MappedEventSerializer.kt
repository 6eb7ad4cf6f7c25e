package app.events2

import app.events.EventSerializer

/**
 * Serializer that uses a [EventMapper] to map an event before serialization.
 */
class MappedEventSerializer<T>(
    private val eventMapper: EventMapper<T>,
    private val serializer: EventSerializer<T>
) : EventSerializer<T> {
    /**
     * When the mapper yields null, the wrapped serializer is skipped and null is returned.
     */
    override fun serialize(model: T): String? = eventMapper.map(model)?.let { serializer.serialize(it) }
}
