/*
 * Implements the event API by wrapping each call in an Electrode bridge processor keyed by a fixed
 * event name. Sending builds an EventProcessor that carries the payload. Each listener
 * registration builds an EventListenerProcessor with the class the bridge should decode the
 * payload into, and returns the UUID from execute().
 */
package bridge.api;

import com.midemex.coreapi.ern.model.FirebaseAnalyticsData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.EventProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

final class EventBridgeImpl implements EventBridge.EventBridgeApi {
    @Override // bridge.api.EventBridge.EventBridgeApi
    public void sendCartUpdate(String updateData) {
        // Nothing is returned to the caller; the string payload is handed to the processor as
        // given.
        new EventProcessor<>("com.midemex.coreapi.ern.api.event.onCartUpdate", updateData).execute();
    }

    @Override // bridge.api.EventBridge.EventBridgeApi
    public UUID addTwoFactorAuthListener(ElectrodeBridgeEventListener<None> listener) {
        // None.class marks an event that carries no payload, so the listener is only notified that
        // the event happened.
        return new EventListenerProcessor<>("com.midemex.coreapi.ern.api.event.onTwoFactorAuthenticationRequired", None.class, listener).execute();
    }

    @Override // bridge.api.EventBridge.EventBridgeApi
    public UUID addFirebaseAnalyticsListener(ElectrodeBridgeEventListener<FirebaseAnalyticsData> listener) {
        return new EventListenerProcessor<>("com.midemex.coreapi.ern.api.event.logFirebaseAnalytics", FirebaseAnalyticsData.class, listener).execute();
    }

    @Override // bridge.api.EventBridge.EventBridgeApi
    public UUID addCartTotalPriceListener(ElectrodeBridgeEventListener<Integer> listener) {
        return new EventListenerProcessor<>("com.midemex.coreapi.ern.api.event.cartTotalPrice", Integer.class, listener).execute();
    }
}
