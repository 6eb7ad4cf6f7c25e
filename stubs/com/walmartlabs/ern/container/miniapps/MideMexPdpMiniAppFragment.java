// Stand-in for the Electrode container's generated mini-app fragment
// (com.walmartlabs.ern.container.miniapps.MideMexPdpMiniAppFragment): the container's
// ElectrodeMiniAppFragment under the fixed name of the MideMexPdpMiniApp (product details) mini-app.
package com.walmartlabs.ern.container.miniapps;

import androidx.annotation.NonNull;

import com.walmartlabs.ern.container.ElectrodeMiniAppFragment;

public class MideMexPdpMiniAppFragment extends ElectrodeMiniAppFragment {
    @NonNull
    @Override
    public String getMiniAppName() {
        return "MideMexPdpMiniApp";
    }
}
