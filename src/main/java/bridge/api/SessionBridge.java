/*
 * Entry point to the session request API, handed out as one shared instance by getInstance.
 * Callers push device, environment, user and network session data outward with the four send
 * methods, each answering with a None response on a listener. They also register handlers so that
 * incoming user and network session updates reach this side, and each registration yields a
 * handle.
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

public final class SessionBridge {
    /**
     * Created once at class load; because the field is final, getInstance always hands out this
     * same object.
     */
    private static final SessionBridgeApi api = new SessionBridgeImpl();

    public interface SessionBridgeApi {
        RequestHandlerHandle registerNetworkSessionHandler(ElectrodeBridgeRequestHandler<UpdateNetworkSessionData, None> electrodeBridgeRequestHandler);

        RequestHandlerHandle registerUserSessionHandler(ElectrodeBridgeRequestHandler<UpdateUserSessionData, None> electrodeBridgeRequestHandler);

        void setDeviceSession(SetDeviceSessionData setDeviceSessionData, ElectrodeBridgeResponseListener<None> electrodeBridgeResponseListener);

        void setEnvironmentSession(UpdateEnvironmentSessionData updateEnvironmentSessionData, ElectrodeBridgeResponseListener<None> electrodeBridgeResponseListener);

        void updateNetworkSession(UpdateNetworkSessionData updateNetworkSessionData, ElectrodeBridgeResponseListener<None> electrodeBridgeResponseListener);

        void updateUserSession(UpdateUserSessionData updateUserSessionData, ElectrodeBridgeResponseListener<None> electrodeBridgeResponseListener);
    }

    public static SessionBridgeApi getInstance() {
        return api;
    }
}
