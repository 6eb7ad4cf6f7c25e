// Stand-in for React Native (com.facebook.react.bridge.Promise): the answer a module gives a JavaScript call.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message, Throwable throwable);
}
