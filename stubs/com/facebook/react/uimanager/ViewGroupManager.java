// Stand-in for React Native (com.facebook.react.uimanager.ViewGroupManager): a view manager whose
// views hold children.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
