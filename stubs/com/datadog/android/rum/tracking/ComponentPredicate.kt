// Stand-in for the Datadog Android SDK (com.datadog.android.rum.tracking.ComponentPredicate): picks
// the components (fragments) tracked as RUM views and names them.
package com.datadog.android.rum.tracking

interface ComponentPredicate<T> {
    fun accept(component: T): Boolean

    fun getViewName(component: T): String?
}
