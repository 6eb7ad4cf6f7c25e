package app.session

import sessions.SessionListener

/**
 * Forwards every session change to each of the given listeners.
 */

class CompositeSessionListener(private vararg val listeners : SessionListener) : SessionListener {
    override fun onSessionChanged(sessionId : String, isNew : Boolean) {
        // Listeners are called in the order given, and an exception from one stops the rest.
        listeners.forEach {
            it.onSessionChanged(sessionId, isNew)
        };
    }
}
