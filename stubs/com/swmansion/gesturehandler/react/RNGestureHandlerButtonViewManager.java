// Stand-in for react-native-gesture-handler (com.swmansion.gesturehandler.react.RNGestureHandlerButtonViewManager).
package com.swmansion.gesturehandler.react;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.ViewManager;

public class RNGestureHandlerButtonViewManager extends ViewManager<ViewGroup, Object> {
    @NonNull
    @Override
    public String getName() {
        return "RNGestureHandlerButton";
    }
}
