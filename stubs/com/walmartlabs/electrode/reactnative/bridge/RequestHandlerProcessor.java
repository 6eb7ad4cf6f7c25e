// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.RequestHandlerProcessor):
// registers a typed handler for a named request; the request payload is turned into the handler's type.
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

public class RequestHandlerProcessor<TReq, TResp> {
    private final String requestName;
    private final Class<TReq> requestClass;
    private final Class<TResp> responseClass;
    private final ElectrodeBridgeRequestHandler<TReq, TResp> handler;

    public RequestHandlerProcessor(@NonNull String requestName, @NonNull Class<TReq> requestClass, @NonNull Class<TResp> responseClass, @NonNull ElectrodeBridgeRequestHandler<TReq, TResp> handler) {
        this.requestName = requestName;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
        this.handler = handler;
    }

    public RequestHandlerHandle execute() {
        return ElectrodeBridgeHolder.registerRequestHandler(requestName, new ElectrodeBridgeRequestHandler<Object, Object>() {
            @Override
            public void onRequest(@Nullable Object payload, @NonNull final ElectrodeBridgeResponseListener<Object> response) {
                TReq request;
                try {
                    request = BridgeArguments.fromWire(payload, requestClass);
                } catch (RuntimeException e) {
                    response.onFailure(BridgeFailureMessage.create("EINVALIDREQUEST", String.valueOf(e.getMessage())));
                    return;
                }
                handler.onRequest(request, new ElectrodeBridgeResponseListener<TResp>() {
                    @Override
                    public void onSuccess(@Nullable TResp responseData) {
                        response.onSuccess(responseData);
                    }

                    @Override
                    public void onFailure(@NonNull FailureMessage failureMessage) {
                        response.onFailure(failureMessage);
                    }
                });
            }
        });
    }
}
