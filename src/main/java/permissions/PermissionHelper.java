package permissions;

import android.content.pm.PackageManager;

import timber.log.Timber;

/**
 * Receives the results of runtime-permission requests that activities forward through
 * AndroidUtils.handlePermissionResult.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Timber.d("Permission %s %s (request %d)", permissions[i], granted ? "granted" : "denied", requestCode);
        }
    }
}
