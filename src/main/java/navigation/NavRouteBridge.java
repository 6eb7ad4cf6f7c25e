package navigation;

import com.ernnavigation.ern.model.ErnNavRoute;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerProcessor;

/**
 * Navigation requests the mini-apps send to native: open a route, close a route. getInstance()
 * always returns the same shared implementation.
 */
public final class NavRouteBridge {
    private static final NavRouteRequests requests = new NavRouteRequestsImpl();

    public interface NavRouteRequests {
        RequestHandlerHandle registerNavigateRequestHandler(ElectrodeBridgeRequestHandler<ErnNavRoute, None> handler);

        RequestHandlerHandle registerCloseRequestHandler(ElectrodeBridgeRequestHandler<ErnNavRoute, None> handler);
    }

    public static NavRouteRequests getInstance() {
        return requests;
    }

    private static final class NavRouteRequestsImpl implements NavRouteRequests {
        @Override
        public RequestHandlerHandle registerNavigateRequestHandler(ElectrodeBridgeRequestHandler<ErnNavRoute, None> handler) {
            return new RequestHandlerProcessor<>("com.ernnavigation.ern.api.request.navigate", ErnNavRoute.class, None.class, handler).execute();
        }

        @Override
        public RequestHandlerHandle registerCloseRequestHandler(ElectrodeBridgeRequestHandler<ErnNavRoute, None> handler) {
            return new RequestHandlerProcessor<>("com.ernnavigation.ern.api.request.close", ErnNavRoute.class, None.class, handler).execute();
        }
    }
}
