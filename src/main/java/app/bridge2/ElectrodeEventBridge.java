/*
 * Implements the event bridge on top of the Electrode React Native bridge. Each register call
 * subscribes a listener to one fixed event name and returns the UUID that identifies that
 * subscription. Each unregister call passes that UUID to the bridge holder, which removes the
 * listener. Keep the returned UUID, because it is the only handle for removing the listener.
 */
package app.bridge2;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

final class ElectrodeEventBridge implements EventBridgeRegistry.EventBridge {

    @Override
    public UUID registerLogoutListener(ElectrodeBridgeEventListener<None> eventListener) {
        return new EventListenerProcessor<>(
            "com.midemex.onboardingapi.ern.api.event.onUserLogoutRequest", None.class, eventListener)
            .execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterLogoutListener(UUID uuid) {
        // Removal goes by UUID alone, so this method and unregisterProfileListener do the same
        // thing for any id.
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }

    @Override
    public UUID registerProfileListener(ElectrodeBridgeEventListener<None> eventListener) {
        return new EventListenerProcessor<>(
            "com.midemex.onboardingapi.ern.api.event.onMyProfileNavigate", None.class, eventListener)
            .execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterProfileListener(UUID uuid) {
        return ElectrodeBridgeHolder.removeEventListener(uuid);
    }
}
