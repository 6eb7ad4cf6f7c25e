// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent):
// a named event with its payload in wire form (Bundle for Bridgeable payloads).
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ElectrodeBridgeEvent {
    private final String name;
    private final Object data;

    public ElectrodeBridgeEvent(@NonNull String name, @Nullable Object data) {
        this.name = name;
        this.data = data;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ElectrodeBridgeEvent{" + name + ", " + data + "}";
    }
}
