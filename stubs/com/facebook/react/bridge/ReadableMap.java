// Stand-in for React Native (com.facebook.react.bridge.ReadableMap): a map JavaScript hands native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
