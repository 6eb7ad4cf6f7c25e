// Stand-in for react-native-gesture-handler (com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager).
package com.swmansion.gesturehandler.react;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNGestureHandlerButtonViewManager extends ViewManager<ViewGroup, Object> {
    @NonNull
    @Override
    public String getName() {
        return "RNGestureHandlerButton";
    }

    @NonNull
    @Override
    protected ViewGroup createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
