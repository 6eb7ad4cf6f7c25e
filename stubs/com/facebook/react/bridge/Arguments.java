// Stand-in for React Native (com.facebook.react.bridge.Arguments): makes the maps and arrays
// native code hands JavaScript.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** Numbers become doubles, nested maps and lists maps and arrays, as in React Native. */
    @SuppressWarnings("unchecked")
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        JavaOnlyMap out = new JavaOnlyMap();
        if (map == null) {
            return out;
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map) {
                out.putMap(e.getKey(), makeNativeMap((Map<String, Object>) v));
            } else if (v instanceof Number) {
                out.putDouble(e.getKey(), ((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                out.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof List) {
                JavaOnlyArray array = new JavaOnlyArray();
                for (Object item : (List<Object>) v) {
                    array.pushString(String.valueOf(item));
                }
                out.putArray(e.getKey(), array);
            } else {
                out.putString(e.getKey(), v == null ? null : v.toString());
            }
        }
        return out;
    }
}
