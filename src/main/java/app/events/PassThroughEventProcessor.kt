package app.events

import app.eventmodel.Event

class PassThroughEventProcessor : EventProcessor {

    /**
     * A do-nothing processor that only passes through the given event.
     */
    override fun process(event: Event): Event {
        // Returns the same instance unchanged and never returns null.
        return event
    }

    override fun map(event: Event): Event = event
}
