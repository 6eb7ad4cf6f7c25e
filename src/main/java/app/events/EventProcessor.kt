/*
 * Handles events, possibly returning null, and also maps them through EventMapper.
 */
package app.events

import app.events2.EventMapper
import app.eventmodel.Event

interface EventProcessor : EventMapper<Event> {

    fun process(event: Event): Event?
}
