/*
 * React Native UI event named "topDismissed" that tells the JS side about a dismissal of the view
 * with the given tag.
 */
package app.react.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

@Suppress("DEPRECATION")
class DismissedEvent(viewId: Int) : Event<DismissedEvent>(viewId) {
    override fun getEventName(): String = "topDismissed"

    /**
     * A constant key, so every instance shares the same coalescing key.
     */
    override fun getCoalescingKey(): Short = 0

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map: WritableMap = Arguments.createMap()
        // The payload always reports a count of 1, however many dismissals happened before.
        map.putInt("dismissCount", 1)
        rctEventEmitter.receiveEvent(viewTag, eventName, map)
    }

    companion object
}
