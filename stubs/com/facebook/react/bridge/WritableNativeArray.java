// Stand-in for React Native (com.facebook.react.bridge.WritableNativeArray): here a Java-side array.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
