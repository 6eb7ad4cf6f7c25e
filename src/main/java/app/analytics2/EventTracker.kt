package app.analytics2

interface EventTracker {

    /**
     * Keys may be null; values are never null.
     */
    fun track(name: String, params: Map<String?, Any>)
}
