/*
 * Sends an event through the UIManagerModule's event dispatcher. A NullPointerException, including
 * one from the !! when the module is absent, is rethrown as a generic Exception with an
 * explanatory message.
 */
package app.react.gesture

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event

internal fun ReactContext.sendEvent(event: Event<*>) {
    try {
        val uiManager = getNativeModule(UIManagerModule::class.java)!!
        uiManager.eventDispatcher.dispatchEvent(event)
    } catch (e: NullPointerException) {
        throw Exception(
            "Couldn't get an instance of UIManagerModule. " +
                    "Gesture Handler is unable to send an event.",
            e
        )
    }
}
