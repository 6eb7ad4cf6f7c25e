// Stand-in for the Datadog Android SDK (com.datadog.android.rum.Rum): keeps the RUM configuration;
// no views or actions are collected.
package com.datadog.android.rum

object Rum {
    var configuration: RumConfiguration? = null
        private set

    @JvmStatic
    fun enable(rumConfiguration: RumConfiguration) {
        configuration = rumConfiguration
    }
}
