// Stand-in for the Electrode Native container (com.walmartlabs.ern.container.ElectrodeReactActivityDelegate):
// ties the host activity's lifecycle to the ReactInstanceManager (so a back press React Native does
// not take returns to the activity) and routes permission results to the requesting listener.
package com.walmartlabs.ern.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

public class ElectrodeReactActivityDelegate {
    private final Activity activity;
    @Nullable
    private PermissionListener permissionListener;

    public ElectrodeReactActivityDelegate(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        ElectrodeReactContainer.getReactInstanceManager().onHostResume(activity,
                activity instanceof DefaultHardwareBackBtnHandler ? (DefaultHardwareBackBtnHandler) activity : null);
    }

    public void onPause() {
        ElectrodeReactContainer.getReactInstanceManager().onHostPause(activity);
    }

    public void onDestroy() {
        ElectrodeReactContainer.getReactInstanceManager().onHostDestroy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // No native module waits for activity results here.
    }

    /**
     * The key is not taken: the developer menu is off.
     */
    public boolean onKeyUp(int keyCode) {
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode, @Nullable PermissionListener listener) {
        permissionListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = permissionListener;
        if (listener != null && listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
