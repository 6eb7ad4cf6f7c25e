// Stand-in for the Datadog Android SDK (com.datadog.android.rum.model.ActionEvent): a RUM action
// with its context's additional properties.
package com.datadog.android.rum.model

class ActionEvent(val context: Context? = null) {
    class Context(val additionalProperties: MutableMap<String, Any?> = mutableMapOf())
}
