// Stand-in for the Electrode Native container (com.walmartlabs.ern.container.ElectrodeReactContainer).
// initialize() sets up the one ReactNativeHost/ReactInstanceManager and then, as the real container
// does once React Native is up, calls the registered ready listeners (posted to the main thread).
// No JavaScript is loaded; the mini-apps' native sides run through the in-process bridge
// (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder).
package com.walmartlabs.ern.container;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;

import java.util.ArrayList;
import java.util.List;

public final class ElectrodeReactContainer {
    private static ReactNativeHost reactNativeHost;
    private static Application application;
    private static boolean reactNativeReady;
    private static final List<ReactNativeReadyListener> readyListeners = new ArrayList<>();

    private ElectrodeReactContainer() {
    }

    public interface ReactNativeReadyListener {
        void onReactNativeInitialized();
    }

    public static class Config {
        private boolean reactNativeDeveloperSupport;

        public Config isReactNativeDeveloperSupport(boolean value) {
            reactNativeDeveloperSupport = value;
            return this;
        }

        public boolean getReactNativeDeveloperSupport() {
            return reactNativeDeveloperSupport;
        }
    }

    /**
     * A second call with the same Application does nothing; a call with another Application (a new
     * test's) starts over with a new host.
     */
    public static synchronized void initialize(@NonNull Application app, @NonNull Config config) {
        if (app == application) {
            return;
        }
        application = app;
        reactNativeHost = new ReactNativeHost(app);
        reactNativeReady = false;
        reactNativeHost.getReactInstanceManager();
        post(new Runnable() {
            @Override
            public void run() {
                onReactNativeReady();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void onReactNativeReady() {
        List<ReactNativeReadyListener> listeners;
        synchronized (ElectrodeReactContainer.class) {
            reactNativeReady = true;
            listeners = new ArrayList<>(readyListeners);
            readyListeners.clear();
        }
        for (ReactNativeReadyListener listener : listeners) {
            listener.onReactNativeInitialized();
        }
    }

    /**
     * The listener is called on the main thread once React Native is ready (soon after, when it
     * already is).
     */
    public static void registerReactNativeReadyListener(@NonNull final ReactNativeReadyListener listener) {
        synchronized (ElectrodeReactContainer.class) {
            if (!reactNativeReady) {
                readyListeners.add(listener);
                return;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReactNativeInitialized();
            }
        });
    }

    public static synchronized boolean isReactNativeReady() {
        return reactNativeReady;
    }

    @NonNull
    public static synchronized ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            reactNativeHost = new ReactNativeHost(application);
        }
        return reactNativeHost;
    }

    @NonNull
    public static ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }
}
