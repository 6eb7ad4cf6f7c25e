// Stand-in for React Native (com.facebook.react.modules.core.DefaultHardwareBackBtnHandler): the
// host's back handling, run when JavaScript does not take the back press.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
