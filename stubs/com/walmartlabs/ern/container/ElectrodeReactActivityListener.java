// Stand-in for the Electrode Native container (com.walmartlabs.ern.container.ElectrodeReactActivityListener):
// an activity that hosts mini-apps and hands out its activity delegate.
package com.walmartlabs.ern.container;

import androidx.annotation.Nullable;

public interface ElectrodeReactActivityListener {
    @Nullable
    ElectrodeReactActivityDelegate getElectrodeDelegate();
}
