// Stand-in for React Native (com.facebook.react.modules.core.PermissionAwareActivity): an activity
// that asks for permissions on behalf of a native module and reports back to its listener.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
