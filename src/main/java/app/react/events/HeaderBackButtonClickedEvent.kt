/*
 * React Native UI event named "topHeaderBackButtonClickedEvent" that delivers an empty map to the
 * JS side for the view tag given at construction.
 */
package app.react.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

@Suppress("DEPRECATION")
class HeaderBackButtonClickedEvent(viewId: Int) : Event<AppearEvent>(viewId) {
    override fun getEventName(): String = "topHeaderBackButtonClickedEvent"

    /**
     * A constant key, so every instance shares the same coalescing key.
     */
    override fun getCoalescingKey(): Short = 0

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        rctEventEmitter.receiveEvent(viewTag, eventName, Arguments.createMap())
    }

    companion object
}
