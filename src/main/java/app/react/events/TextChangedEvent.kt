/*
 * React Native UI event named "topChangeText" that delivers the text captured at construction to
 * the JS side for the given view tag.
 */
package app.react.events

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

@Suppress("DEPRECATION")
class TextChangedEvent(viewId: Int, private val text: String) : Event<AppearEvent>(viewId) {
    override fun getEventName(): String = "topChangeText"

    /**
     * A constant key, so every instance shares the same coalescing key.
     */
    override fun getCoalescingKey(): Short = 0

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map: WritableMap = Arguments.createMap()
        // The payload holds the whole text under the "text" key, not a diff.
        map.putString("text", text)
        rctEventEmitter.receiveEvent(viewTag, eventName, map)
    }

    companion object
}
