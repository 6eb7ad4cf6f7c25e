package app.analytics2

interface EventTracker {

    /**
     * Keys are never null; values may be null.
     */
    fun track(name: String, params: Map<String, Any?>)
}
