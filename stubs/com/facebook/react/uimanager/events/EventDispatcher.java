// Stand-in for React Native (com.facebook.react.uimanager.events.EventDispatcher). Without a frame
// loop, each event is dispatched to the JavaScript emitter at once.
package com.facebook.react.uimanager.events;

public class EventDispatcher {
    private final RCTEventEmitter jsEmitter;

    public EventDispatcher(RCTEventEmitter jsEmitter) {
        this.jsEmitter = jsEmitter;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(jsEmitter);
    }
}
