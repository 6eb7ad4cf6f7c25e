/*
 * Exposes one shared EventBridge through getBridge: an ElectrodeEventBridge built once when the
 * class initialises. It also declares the two interfaces that the bridge and handler classes in
 * this package implement.
 */
package app.bridge2;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

public final class EventBridgeRegistry {
    private static final EventHandler noOpHandler = new NoOpEventHandler();
    private static final EventBridge bridge = new ElectrodeEventBridge();

    public static EventBridge getBridge() {
        return bridge;
    }

    /**
     * Marker interface with no methods; NoOpEventHandler implements it without adding anything.
     */
    public interface EventHandler {}

    /**
     * Each register method returns a UUID, which the matching unregister method takes to remove
     * that listener.
     */
    public interface EventBridge {
        public UUID registerLogoutListener(ElectrodeBridgeEventListener<None> eventListener);

        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterLogoutListener(UUID uuid);

        public UUID registerProfileListener(ElectrodeBridgeEventListener<None> eventListener);

        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unregisterProfileListener(UUID uuid);
    }
}
