/*
 * Entry point to the bridge's event API: callers get one shared EventBridgeApi from getEventBridge
 * and use it to send cart updates or to register listeners for cart totals, analytics data and
 * two-factor prompts, each registration returning a UUID for that listener.
 */
package bridge.api;

import com.midemex.coreapi.ern.model.FirebaseAnalyticsData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

public final class EventBridge {
    private static final EventBridgeMarker marker = new EventBridgeMarkerImpl();
    /**
     * Built once when the class loads; getEventBridge returns this same instance on every call.
     */
    private static final EventBridgeApi eventBridgeApi = new EventBridgeImpl();

    public interface EventBridgeApi {
        UUID addCartTotalPriceListener(ElectrodeBridgeEventListener<Integer> electrodeBridgeEventListener);

        UUID addFirebaseAnalyticsListener(ElectrodeBridgeEventListener<FirebaseAnalyticsData> electrodeBridgeEventListener);

        UUID addTwoFactorAuthListener(ElectrodeBridgeEventListener<None> electrodeBridgeEventListener);

        void sendCartUpdate(String str);
    }

    public interface EventBridgeMarker {
    }

    public static EventBridgeApi getEventBridge() {
        return eventBridgeApi;
    }
}
