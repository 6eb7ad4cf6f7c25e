package app.bridge.basket;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

/**
 * Holds a single BasketEventBridge, created when this class loads, so every caller gets the same
 * object. Each register method returns a UUID. Keep that UUID, because the matching remove method
 * needs it to drop the listener.
 */
public final class BasketBridge {

    /**
     * Event bridge for the basket API events.
     */
    public interface BasketEventBridge {
        /**
         * Emit Event: 'onBasketDisappear'
         */
        void emitBasketDisappear(String payload);

        /**
         * Register Listener: 'openSlotSelector'
         * @param listener Listens for the event and can handle the Event emission.
         */
        UUID registerSlotSelectorListener(ElectrodeBridgeEventListener<None> listener);

        /**
         * Removes the listener registered under the given id.
         */
        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSlotSelectorListener(UUID listenerId);

        /**
         * Emit Event: 'onBasketAppear'
         */
        void emitBasketAppear(String payload);

        /**
         * Register Listener: 'openDeliveryDetail'
         * @param listener Listens for the event and can handle the Event emission.
         */
        UUID registerDeliveryDetailListener(ElectrodeBridgeEventListener<String> listener);

        /**
         * Removes the listener registered under the given id.
         */
        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDeliveryDetailListener(UUID listenerId);

        /**
         * Emit Event: 'onMinimumOrderValueError'
         */
        void emitMinimumOrderValueError(String payload);

        /**
         * Register Listener: 'startCheckout'
         * @param listener Listens for the event and can handle the Event emission.
         */
        UUID registerCheckoutListener(ElectrodeBridgeEventListener<None> listener);

        /**
         * Removes the listener registered under the given id.
         */
        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutListener(UUID listenerId);
    }

    /**
     * Declares no methods. BridgeMarkerImpl implements it in this package.
     */
    public interface BridgeMarker {
    }

    /**
     * Both instances are static finals created once when the class loads, before getBridge can be
     * called.
     */
    private static final BridgeMarker markerInstance = new BridgeMarkerImpl();
    private static final BasketEventBridge bridge =
            new BasketEventBridgeImpl();

    /**
     * Gets the basket event bridge.
     */
    public static BasketEventBridge getBridge() {
        // Returns the same non-null instance on every call.
        return bridge;
    }

}
