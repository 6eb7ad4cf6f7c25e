package app.session

import sessions.SessionListener

/**
* A session listener that ignores every session change.
**/

class NoOpSessionListener : SessionListener {
    override fun onSessionChanged(sessionId : String, isNew : Boolean) { }

    /**
     * Every instance equals every other, which matches the constant hash code below.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is NoOpSessionListener
    }

    override fun hashCode(): Int {
        return 0
    }
}
