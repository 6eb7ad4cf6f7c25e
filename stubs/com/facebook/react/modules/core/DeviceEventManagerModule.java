// Stand-in for React Native (com.facebook.react.modules.core.DeviceEventManagerModule): only its
// JavaScript-side emitter of app-wide events.
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
