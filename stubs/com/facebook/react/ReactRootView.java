// Stand-in for React Native (com.facebook.react.ReactRootView). No renderer: a started root view
// shows one plain label naming its mini-app, and keeps the module name and app properties.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ReactRootView extends FrameLayout {
    @Nullable
    private ReactInstanceManager reactInstanceManager;
    @Nullable
    private String jsModuleName;
    @Nullable
    private Bundle appProperties;
    @Nullable
    private TextView label;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(@NonNull ReactInstanceManager reactInstanceManager, @NonNull String moduleName, @Nullable Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (label == null) {
            label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        label.setText(moduleName);
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
        if (label != null) {
            removeView(label);
            label = null;
        }
    }

    public void setAppProperties(@Nullable Bundle appProperties) {
        this.appProperties = appProperties;
    }

    @Nullable
    public Bundle getAppProperties() {
        return appProperties;
    }

    @Nullable
    public String getJSModuleName() {
        return jsModuleName;
    }
}
