// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor):
// adds a typed listener for a named event; the payload is turned into the listener's type.
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;

import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

import java.util.UUID;

public class EventListenerProcessor<T> {
    private final String eventName;
    private final Class<T> eventPayloadClass;
    private final ElectrodeBridgeEventListener<T> eventListener;

    public EventListenerProcessor(@NonNull String eventName, @NonNull Class<T> eventPayloadClass, @NonNull ElectrodeBridgeEventListener<T> eventListener) {
        this.eventName = eventName;
        this.eventPayloadClass = eventPayloadClass;
        this.eventListener = eventListener;
    }

    public UUID execute() {
        return ElectrodeBridgeHolder.addEventListener(eventName, new ElectrodeBridgeEventListener<ElectrodeBridgeEvent>() {
            @Override
            public void onEvent(ElectrodeBridgeEvent event) {
                eventListener.onEvent(BridgeArguments.fromWire(event.getData(), eventPayloadClass));
            }
        });
    }
}
