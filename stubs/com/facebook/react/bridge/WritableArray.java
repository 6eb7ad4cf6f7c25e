// Stand-in for React Native (com.facebook.react.bridge.WritableArray).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushString(String value);
}
