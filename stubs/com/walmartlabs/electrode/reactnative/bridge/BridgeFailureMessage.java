// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.BridgeFailureMessage).
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;

public final class BridgeFailureMessage implements FailureMessage {
    private final String code;
    private final String message;

    private BridgeFailureMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    public static FailureMessage create(@NonNull String code, @NonNull String message) {
        return new BridgeFailureMessage(code, message);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BridgeFailureMessage{" + code + ": " + message + "}";
    }
}
