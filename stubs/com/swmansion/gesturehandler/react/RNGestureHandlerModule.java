// Stand-in for react-native-gesture-handler (com.swmansion.gesturehandler.react.RNGestureHandlerModule):
// a native library of React Native that is not available here; the module only answers by name.
package com.swmansion.gesturehandler.react;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNGestureHandlerModule extends ReactContextBaseJavaModule {
    public RNGestureHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNGestureHandlerModule";
    }
}
