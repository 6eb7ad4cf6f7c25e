/*
 * Turns every session operation into an Electrode bridge processor keyed by a fixed request name.
 * The four outgoing calls build a RequestProcessor from the payload and None.class as the response
 * type, and pass the listener to it. The two registrations build a RequestHandlerProcessor that
 * decodes incoming payloads into the given data class, and return its handle. User and network
 * sessions each have a pair of names: the one ending in Native is for incoming requests and the
 * one ending in Fusion is for outgoing ones.
 */
package bridge.api;

import com.midemex.coreapi.ern.api.SetDeviceSessionData;
import com.midemex.coreapi.ern.model.UpdateEnvironmentSessionData;
import com.midemex.coreapi.ern.model.UpdateNetworkSessionData;
import com.midemex.coreapi.ern.model.UpdateUserSessionData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.RequestProcessor;

final class SessionBridgeImpl implements SessionBridge.SessionBridgeApi {
    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public void setDeviceSession(SetDeviceSessionData deviceSessionData, ElectrodeBridgeResponseListener<None> listener) {
        // Device and environment data only travel outward; this class registers no handler for
        // them.
        new RequestProcessor<>("com.midemex.coreapi.ern.api.request.setDeviceSession", deviceSessionData, None.class, listener).execute();
    }

    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public RequestHandlerHandle registerUserSessionHandler(ElectrodeBridgeRequestHandler<UpdateUserSessionData, None> handler) {
        return new RequestHandlerProcessor<>("com.midemex.coreapi.ern.api.request.updateUserSessionNative", UpdateUserSessionData.class, None.class, handler).execute();
    }

    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public RequestHandlerHandle registerNetworkSessionHandler(ElectrodeBridgeRequestHandler<UpdateNetworkSessionData, None> handler) {
        return new RequestHandlerProcessor<>("com.midemex.coreapi.ern.api.request.updateNetworkSessionNative", UpdateNetworkSessionData.class, None.class, handler).execute();
    }

    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public void updateUserSession(UpdateUserSessionData userSessionData, ElectrodeBridgeResponseListener<None> listener) {
        // Pairs with registerUserSessionHandler: the same data type goes out under the Fusion name
        // and comes in under the Native name.
        new RequestProcessor<>("com.midemex.coreapi.ern.api.request.updateUserSessionFusion", userSessionData, None.class, listener).execute();
    }

    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public void updateNetworkSession(UpdateNetworkSessionData networkSessionData, ElectrodeBridgeResponseListener<None> listener) {
        new RequestProcessor<>("com.midemex.coreapi.ern.api.request.updateNetworkSessionFusion", networkSessionData, None.class, listener).execute();
    }

    @Override // bridge.api.SessionBridge.SessionBridgeApi
    public void setEnvironmentSession(UpdateEnvironmentSessionData environmentSessionData, ElectrodeBridgeResponseListener<None> listener) {
        new RequestProcessor<>("com.midemex.coreapi.ern.api.request.setEnvironmentSession", environmentSessionData, None.class, listener).execute();
    }
}
