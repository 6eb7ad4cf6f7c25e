// Stand-in for React Native (com.facebook.react.bridge.ReadableType): the type of a map entry.
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
