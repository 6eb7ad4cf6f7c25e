// Stand-in for React Native (com.facebook.react.ReactNativeHost): holds the one ReactInstanceManager
// of the application. No JavaScript runtime is started.
package com.facebook.react;

import android.app.Application;

import androidx.annotation.NonNull;

public class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    public ReactNativeHost(@NonNull Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return reactInstanceManager != null;
    }
}
