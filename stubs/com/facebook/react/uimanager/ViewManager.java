// Stand-in for React Native (com.facebook.react.uimanager.ViewManager): makes the native views a
// JavaScript component names.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    @NonNull
    public abstract String getName();

    @NonNull
    protected abstract T createViewInstance(@NonNull ThemedReactContext reactContext);

    /** What the renderer calls for a new view: the view gets the tag as its id. */
    @NonNull
    public T createView(int reactTag, @NonNull ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
