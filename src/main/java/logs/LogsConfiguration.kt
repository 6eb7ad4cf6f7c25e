/*
 * Holds the settings for installing logs: an optional custom endpoint and an event mapper. Builder
 * starts with no endpoint and an IdentityEventMapper, setEndpoint changes only the endpoint, and
 * build copies both into a new configuration.
 */
package logs

import app.events2.EventMapper
import app.events2.IdentityEventMapper
import logmodel.LogEvent

class LogsConfiguration(
    val customEndpointUrl: String?,
    val eventMapper: EventMapper<LogEvent>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogsConfiguration) return false

        if (customEndpointUrl != other.customEndpointUrl) return false
        if (eventMapper != other.eventMapper) return false

        return true
    }

    /**
     * Uses 0 for a null endpoint and multiplies by 31 before adding the mapper's hash.
     */
    override fun hashCode(): Int {
        var result = customEndpointUrl?.hashCode() ?: 0
        result = 31 * result + eventMapper.hashCode()
        return result
    }

    override fun toString(): String {
        return "LogsConfiguration(customEndpointUrl=$customEndpointUrl, eventMapper=$eventMapper)"
    }

    class Builder {

        private var endpoint: String? = null
        /**
         * No setter exists, so every built configuration gets an IdentityEventMapper.
         */
        private var eventMapper: EventMapper<LogEvent> = IdentityEventMapper()

        fun build(): LogsConfiguration {
            return LogsConfiguration(
                customEndpointUrl = endpoint,
                eventMapper = eventMapper
            )
        }

        fun setEndpoint(endpoint: String): Builder = apply {
            this.endpoint = endpoint
        }
    }
}
