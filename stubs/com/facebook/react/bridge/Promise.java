// Stand-in for React Native (com.facebook.react.bridge.Promise): the answer a module gives a JavaScript call.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, String message, Throwable throwable);

    default void reject(String message) {
        reject(null, message, (Throwable) null);
    }

    default void reject(String code, String message) {
        reject(code, message, (Throwable) null);
    }

    /** The user info (extra fields of the JavaScript error) is not kept here. */
    default void reject(String code, String message, @Nullable WritableMap userInfo) {
        reject(code, message, (Throwable) null);
    }
}
