// Stand-in for React Native (com.facebook.react.ReactInstanceManager). There is no JavaScript
// runtime: the manager keeps the resumed host activity and its back-button handler, and the root
// views whose mini-apps are "running" (each shows a plain view), so a test can see which mini-app
// is mounted and with which props.
package com.facebook.react;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    @Nullable
    private Activity currentActivity;
    @Nullable
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager() {
    }

    public void onHostResume(@NonNull Activity activity, @Nullable DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.currentActivity = activity;
        this.defaultBackButtonHandler = defaultBackButtonHandler;
    }

    public void onHostPause(@NonNull Activity activity) {
        if (activity == currentActivity) {
            defaultBackButtonHandler = null;
        }
    }

    public void onHostDestroy(@NonNull Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            defaultBackButtonHandler = null;
        }
    }

    /**
     * With no JavaScript side to take the back press, it goes straight to the default handler of
     * the resumed host activity, as React Native does when JS does not handle it.
     */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = defaultBackButtonHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    synchronized void attachRootView(@NonNull ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
    }

    synchronized void detachRootView(@NonNull ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    /**
     * The root views with a mini-app started on them, in start order.
     */
    @NonNull
    public synchronized List<ReactRootView> getAttachedRootViews() {
        return new ArrayList<>(attachedRootViews);
    }
}
