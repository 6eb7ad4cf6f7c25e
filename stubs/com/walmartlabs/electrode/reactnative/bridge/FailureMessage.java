// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.FailureMessage).
package com.walmartlabs.electrode.reactnative.bridge;

public interface FailureMessage {
    String getCode();

    String getMessage();
}
