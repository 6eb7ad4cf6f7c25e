// Stand-in for React Native (com.facebook.react.bridge.WritableNativeMap): here a Java-side map.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
