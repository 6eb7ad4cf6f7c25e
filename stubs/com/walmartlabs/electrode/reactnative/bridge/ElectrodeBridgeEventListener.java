// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener).
package com.walmartlabs.electrode.reactnative.bridge;

public interface ElectrodeBridgeEventListener<T> {
    void onEvent(T eventPayload);
}
