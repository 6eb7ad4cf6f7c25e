package ms;

import com.midemex.deliveryapi.ern.model.CheckoutData;
import com.midemex.deliveryapi.ern.model.DeliveryModuleResult;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;

import java.util.UUID;

/**
 * Events of the delivery mini-app. events() always returns the same shared instance; each add
 * method returns the UUID that removes that listener.
 */
public final class MiniAppEvents {
    private static final Events events = new EventsImpl();

    public interface Events {
        UUID addDeliveryModuleResultListener(ElectrodeBridgeEventListener<DeliveryModuleResult> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDeliveryModuleResultListener(UUID id);

        UUID addCheckoutDataListener(ElectrodeBridgeEventListener<CheckoutData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutDataListener(UUID id);
    }

    public static Events events() {
        return events;
    }

    private static final class EventsImpl implements Events {
        @Override
        public UUID addDeliveryModuleResultListener(ElectrodeBridgeEventListener<DeliveryModuleResult> listener) {
            return new EventListenerProcessor<>("com.midemex.deliveryapi.ern.api.event.onDeliveryModuleResult", DeliveryModuleResult.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDeliveryModuleResultListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addCheckoutDataListener(ElectrodeBridgeEventListener<CheckoutData> listener) {
            return new EventListenerProcessor<>("com.midemex.deliveryapi.ern.api.event.onCheckoutData", CheckoutData.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutDataListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }
}
