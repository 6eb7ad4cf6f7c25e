// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.None):
// the payload of events and responses that carry no data.
package com.walmartlabs.electrode.reactnative.bridge;

public final class None {
    public static final None NONE = new None();

    private None() {
    }

    @Override
    public String toString() {
        return "None";
    }
}
