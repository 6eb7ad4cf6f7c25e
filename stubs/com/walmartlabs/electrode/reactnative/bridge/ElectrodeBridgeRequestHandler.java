// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler):
// answers a named request arriving over the bridge.
package com.walmartlabs.electrode.reactnative.bridge;

public interface ElectrodeBridgeRequestHandler<TReq, TResp> {
    void onRequest(TReq payload, ElectrodeBridgeResponseListener<TResp> response);
}
