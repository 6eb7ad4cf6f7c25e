// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments):
// the Bundle helpers the generated payload classes call, plus the wire-form conversion of the
// in-process bridge (a Bridgeable crosses as its Bundle and is rebuilt through its Bundle constructor).
package com.walmartlabs.electrode.reactnative.bridge.util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public final class BridgeArguments {
    private BridgeArguments() {
    }

    /**
     * The number stored under the key, or null when it is absent or not a number.
     */
    @Nullable
    public static Number getNumberValue(@NonNull Bundle bundle, @NonNull String key) {
        Object value = bundle.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    /**
     * The array as a list, each item turned into the given type. Null for a null array.
     */
    @Nullable
    public static <T> List<T> getList(@Nullable Object[] items, @NonNull Class<T> type) {
        if (items == null) {
            return null;
        }
        List<T> list = new ArrayList<>(items.length);
        for (Object item : items) {
            list.add(fromWire(item, type));
        }
        return list;
    }

    /**
     * Stores the list under the key as an array of its item type (String, Integer, Double,
     * Boolean, or Bundle for Bridgeable items).
     */
    public static void updateBundleWithList(@Nullable List<?> list, @NonNull Bundle bundle, @NonNull String key) {
        if (list == null) {
            return;
        }
        Object first = list.isEmpty() ? null : list.get(0);
        if (first == null || first instanceof String) {
            bundle.putStringArray(key, list.toArray(new String[0]));
        } else if (first instanceof Integer) {
            int[] values = new int[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (Integer) list.get(i);
            }
            bundle.putIntArray(key, values);
        } else if (first instanceof Number) {
            double[] values = new double[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((Number) list.get(i)).doubleValue();
            }
            bundle.putDoubleArray(key, values);
        } else if (first instanceof Boolean) {
            boolean[] values = new boolean[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = (Boolean) list.get(i);
            }
            bundle.putBooleanArray(key, values);
        } else if (first instanceof Bridgeable) {
            Bundle[] values = new Bundle[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = ((Bridgeable) list.get(i)).toBundle();
            }
            bundle.putParcelableArray(key, values);
        } else {
            throw new IllegalArgumentException("Unsupported list item type " + first.getClass().getName() + " for key " + key);
        }
    }

    /**
     * The form a payload crosses the bridge in: a Bridgeable becomes its Bundle, a list has each
     * item converted, anything else stays as it is.
     */
    @Nullable
    public static Object toWire(@Nullable Object payload) {
        if (payload instanceof Bridgeable) {
            return ((Bridgeable) payload).toBundle();
        }
        if (payload instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) payload) {
                items.add(toWire(item));
            }
            return items;
        }
        return payload;
    }

    /**
     * Turns a payload in wire form into the type a listener or handler expects. Throws
     * IllegalArgumentException when the payload cannot be that type.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T fromWire(@Nullable Object payload, @NonNull Class<T> type) {
        if (type == None.class) {
            return (T) None.NONE;
        }
        if (payload == null) {
            return null;
        }
        if (type.isInstance(payload)) {
            return (T) payload;
        }
        if (payload instanceof Bridgeable && Bridgeable.class.isAssignableFrom(type)) {
            payload = ((Bridgeable) payload).toBundle();
        }
        if (payload instanceof Bundle && Bridgeable.class.isAssignableFrom(type)) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor(Bundle.class);
                constructor.setAccessible(true);
                return constructor.newInstance((Bundle) payload);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalArgumentException(cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName() + " has no Bundle constructor", e);
            }
        }
        if (payload instanceof Number) {
            Number number = (Number) payload;
            if (type == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
            if (type == Float.class) {
                return (T) Float.valueOf(number.floatValue());
            }
        }
        throw new IllegalArgumentException("A " + payload.getClass().getName() + " payload cannot be read as " + type.getName());
    }
}
