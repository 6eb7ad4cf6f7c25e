// Stand-in for the Datadog Android SDK (com.datadog.android.rum.GlobalRumMonitor): one monitor that
// keeps the global attributes added to every RUM event.
package com.datadog.android.rum

object GlobalRumMonitor {
    private val monitor = RumMonitor()

    @JvmStatic
    fun get(): RumMonitor = monitor

    class RumMonitor internal constructor() {
        private val attributes = mutableMapOf<String, Any?>()

        fun addAttribute(key: String, value: Any?) {
            synchronized(attributes) { attributes[key] = value }
        }

        fun getAttributes(): Map<String, Any?> = synchronized(attributes) { attributes.toMap() }
    }
}
