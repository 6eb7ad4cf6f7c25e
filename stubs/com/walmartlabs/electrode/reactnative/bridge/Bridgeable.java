// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.Bridgeable):
// a payload that crosses the bridge in its Bundle form.
package com.walmartlabs.electrode.reactnative.bridge;

import android.os.Bundle;

public interface Bridgeable {
    Bundle toBundle();
}
