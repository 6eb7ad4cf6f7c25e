// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.RequestProcessor):
// sends a named request and turns the answer into the response type for the listener.
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class RequestProcessor<TReq, TResp> {
    private final String requestName;
    private final TReq requestPayload;
    private final Class<TResp> responseClass;
    private final ElectrodeBridgeResponseListener<TResp> responseListener;

    public RequestProcessor(@NonNull String requestName, @Nullable TReq requestPayload, @NonNull Class<TResp> responseClass, @NonNull ElectrodeBridgeResponseListener<TResp> responseListener) {
        this.requestName = requestName;
        this.requestPayload = requestPayload;
        this.responseClass = responseClass;
        this.responseListener = responseListener;
    }

    public void execute() {
        ElectrodeBridgeHolder.sendRequest(requestName, requestPayload, new ElectrodeBridgeResponseListener<Object>() {
            @Override
            public void onSuccess(@Nullable Object responseData) {
                TResp response;
                try {
                    response = BridgeArguments.fromWire(responseData, responseClass);
                } catch (RuntimeException e) {
                    responseListener.onFailure(BridgeFailureMessage.create("EINVALIDRESPONSE", String.valueOf(e.getMessage())));
                    return;
                }
                responseListener.onSuccess(response);
            }

            @Override
            public void onFailure(@NonNull FailureMessage failureMessage) {
                responseListener.onFailure(failureMessage);
            }
        });
    }
}
