// Stand-in for React Native (com.facebook.react.bridge.ReactContext). There is no JavaScript
// runtime: the context holds the native modules registered with it and hands them out by type.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<JavaScriptModule> jsModules = new ArrayList<>();
    @Nullable
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.add(module);
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : nativeModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** The JavaScript side's receivers (what getJSModule hands out); a host or test adds them. */
    public void addJSModule(JavaScriptModule module) {
        jsModules.add(module);
    }

    @Nullable
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        for (JavaScriptModule module : jsModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public void onHostResume(@Nullable Activity activity) {
        currentActivity = activity;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
