// Stand-in for React Native (com.facebook.react.bridge.NativeModule): a module JavaScript looks up by name.
package com.facebook.react.bridge;

import androidx.annotation.NonNull;

public interface NativeModule {
    @NonNull
    String getName();
}
