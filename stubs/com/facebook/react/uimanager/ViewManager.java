// Stand-in for React Native (com.facebook.react.uimanager.ViewManager): makes the native views a
// JavaScript component names.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ViewManager<T extends View, C> {
    @NonNull
    public abstract String getName();
}
