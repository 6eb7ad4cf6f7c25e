// Stand-in for the Datadog Android SDK (com.datadog.android.DatadogSite): the Datadog region.
package com.datadog.android

enum class DatadogSite {
    EU1
}
