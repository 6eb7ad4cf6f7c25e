// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.EventProcessor):
// emits a named event with its payload.
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EventProcessor<T> {
    private final String eventName;
    private final T eventPayload;

    public EventProcessor(@NonNull String eventName, @Nullable T eventPayload) {
        this.eventName = eventName;
        this.eventPayload = eventPayload;
    }

    public void execute() {
        ElectrodeBridgeHolder.emitEvent(eventName, eventPayload);
    }
}
