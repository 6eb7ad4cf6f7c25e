/*
 * Backend-specific hooks; CompositeErrorLogger calls initialize from its constructor, before any
 * market update.
 */
package app.monitoring

import android.content.Context

interface MonitoringTool {
    fun captureException(throwable: Throwable, message: String?)
    fun setUser(userId: String?, email: String?)
    fun initialize(context: Context, environment: String, variant: String)
    fun setMarket(country: String)
    fun addBreadcrumb(breadcrumb: String)
}
