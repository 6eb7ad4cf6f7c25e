/*
 * Entry point to the locale request API. getInstance returns one shared implementation, which
 * callers use either to send a locale update and receive a None response on a listener, or to
 * register a handler for incoming locale updates and get back a handle for that registration.
 */
package bridge.api;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle;

public final class RequestBridge {
    private static final RequestBridgeApi api = new RequestBridgeImpl();

    public interface RequestBridgeApi {
        void sendLocaleUpdate(String str, ElectrodeBridgeResponseListener<None> electrodeBridgeResponseListener);

        RequestHandlerHandle registerLocaleHandler(ElectrodeBridgeRequestHandler<String, None> electrodeBridgeRequestHandler);
    }

    public static RequestBridgeApi getInstance() {
        return api;
    }
}
