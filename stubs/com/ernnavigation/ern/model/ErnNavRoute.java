// Stand-in for the Electrode navigation API's model (com.ernnavigation.ern.model.ErnNavRoute):
// the route a mini-app asks native to open or close; path is required, jsonPayload optional.
package com.ernnavigation.ern.model;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.walmartlabs.electrode.reactnative.bridge.Bridgeable;

public class ErnNavRoute implements Bridgeable {
    private final String path;
    @Nullable
    private final String jsonPayload;

    public ErnNavRoute(@NonNull String path, @Nullable String jsonPayload) {
        this.path = path;
        this.jsonPayload = jsonPayload;
    }

    public ErnNavRoute(@NonNull Bundle bundle) {
        if (bundle.get("path") == null) {
            throw new IllegalArgumentException("path property is required");
        }
        this.path = bundle.getString("path");
        this.jsonPayload = bundle.getString("jsonPayload");
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public String getJsonPayload() {
        return jsonPayload;
    }

    @NonNull
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        if (jsonPayload != null) {
            bundle.putString("jsonPayload", jsonPayload);
        }
        return bundle;
    }
}
