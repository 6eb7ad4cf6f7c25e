// Stand-in for React Native (com.facebook.react.bridge.ReadableMap): a map JavaScript hands native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    HashMap<String, Object> toHashMap();
}
