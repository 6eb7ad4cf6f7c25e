// Stand-in for React Native (com.facebook.react.bridge.ReactContextBaseJavaModule).
package com.facebook.react.bridge;

import androidx.annotation.NonNull;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(@NonNull ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
