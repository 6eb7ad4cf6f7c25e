// Stand-in for the Electrode container's generated mini-app fragment
// (com.walmartlabs.ern.container.miniapps.MideMexContactMiniAppFragment): the container's
// ElectrodeMiniAppFragment under the fixed name of the MideMexContactMiniApp mini-app.
package com.walmartlabs.ern.container.miniapps;

import androidx.annotation.NonNull;

import com.walmartlabs.ern.container.ElectrodeMiniAppFragment;

public class MideMexContactMiniAppFragment extends ElectrodeMiniAppFragment {
    @NonNull
    @Override
    public String getMiniAppName() {
        return "MideMexContactMiniApp";
    }
}
