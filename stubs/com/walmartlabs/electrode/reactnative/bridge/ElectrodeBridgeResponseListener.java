// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener):
// receives the answer to a request sent over the bridge.
package com.walmartlabs.electrode.reactnative.bridge;

public interface ElectrodeBridgeResponseListener<T> {
    void onSuccess(T responseData);

    void onFailure(FailureMessage failureMessage);
}
