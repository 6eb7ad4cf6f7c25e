// Stand-in for the Datadog Android SDK (com.datadog.android.event.EventMapper): changes or drops
// (null) an event before it is sent.
package com.datadog.android.event

interface EventMapper<T : Any> {
    fun map(event: T): T?
}
