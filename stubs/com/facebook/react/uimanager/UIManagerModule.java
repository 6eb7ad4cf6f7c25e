// Stand-in for React Native (com.facebook.react.uimanager.UIManagerModule): the module that owns
// the native view tree; here only its event dispatcher.
package com.facebook.react.uimanager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class UIManagerModule implements NativeModule {
    private final EventDispatcher eventDispatcher;

    public UIManagerModule(RCTEventEmitter jsEmitter) {
        this.eventDispatcher = new EventDispatcher(jsEmitter);
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    @NonNull
    @Override
    public String getName() {
        return "UIManager";
    }
}
