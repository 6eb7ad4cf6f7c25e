/*
 * Maps the two locale operations onto Electrode bridge processors with distinct request names:
 * outgoing updates use updateLocaleFusion and incoming ones are served under updateLocaleNative,
 * so senders and handlers are matched by name.
 */
package bridge.api;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.RequestProcessor;

final class RequestBridgeImpl implements RequestBridge.RequestBridgeApi {
    @Override // bridge.api.RequestBridge.RequestBridgeApi
    public RequestHandlerHandle registerLocaleHandler(ElectrodeBridgeRequestHandler<String, None> handler) {
        // String.class and None.class tell the bridge how to decode the incoming request and what
        // type the empty response has.
        return new RequestHandlerProcessor<>("com.midemex.coreapi.ern.api.request.updateLocaleNative", String.class, None.class, handler).execute();
    }

    @Override // bridge.api.RequestBridge.RequestBridgeApi
    public void sendLocaleUpdate(String localeData, ElectrodeBridgeResponseListener<None> listener) {
        // The result reaches the caller only through the listener; the method itself returns
        // nothing.
        new RequestProcessor<>("com.midemex.coreapi.ern.api.request.updateLocaleFusion", localeData, None.class, listener).execute();
    }
}
