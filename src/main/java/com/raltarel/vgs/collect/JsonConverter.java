/*
 * Converts data between React Native bridge maps and org.json values. toStringMap flattens a
 * ReadableMap into a HashMap whose scalar values are strings, which the form module uses for
 * request headers and bodies. toWritableMap and toWritableArray recurse through each other to turn
 * a parsed JSONObject or JSONArray into bridge structures that can be handed back to JavaScript.
 */
package com.raltarel.vgs.collect;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
    /**
     * Recurses into nested maps, giving a tree of HashMaps whose scalar leaves are strings; arrays
     * are not converted.
     */
    static HashMap toStringMap(ReadableMap readableMap) {
        HashMap<String, Object> map = new HashMap<>();

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // Null values are stored as empty strings rather than dropped, so the key
                    // stays present.
                    map.put(key, "");
                    break;
                case Boolean:
                    map.put(key, String.valueOf(readableMap.getBoolean(key)));
                    break;
                case Number:
                    // Every number is read as a double, so an integer 3 is stored as "3.0".
                    map.put(key, String.valueOf(readableMap.getDouble(key)));
                    break;
                case String:
                    map.put(key, readableMap.getString(key));
                    break;
                case Map:
                    map.put(key, toStringMap(readableMap.getMap(key)));
                    break;
                case Array:
                    // Arrays are stored as the bridge ReadableArray itself, not turned into
                    // strings or lists.
                    map.put(key, readableMap.getArray(key));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }

        }
        return map;
    }

    /**
     * Tests each element's runtime type in order; nested objects and arrays recurse, and anything
     * unmatched, such as a Long or JSONObject.NULL, falls through to its toString form, so NULL
     * becomes the string "null".
     */
    public static WritableArray toWritableArray(JSONArray jsonArray) throws JSONException {
        WritableArray writableArray = new WritableNativeArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                writableArray.pushMap(JsonConverter.toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                writableArray.pushArray(JsonConverter.toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                writableArray.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                writableArray.pushInt((Integer) value);
            } else if (value instanceof Double) {
                writableArray.pushDouble((Double) value);
            } else if (value instanceof String) {
                writableArray.pushString((String) value);
            } else {
                writableArray.pushString(value.toString());
            }
        }

        return writableArray;
    }

    /**
     * Mirrors toWritableArray key by key, with the same type order and string fallback; entries
     * follow the order of the JSONObject's keys iterator.
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap writableMap = new WritableNativeMap();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                writableMap.putMap(key, JsonConverter.toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                writableMap.putArray(key, JsonConverter.toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                writableMap.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                writableMap.putString(key, (String) value);
            } else {
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }

}
