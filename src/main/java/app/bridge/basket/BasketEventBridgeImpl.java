/*
 * Implements the basket event bridge with no state of its own. Each emit method sends its String
 * payload under a fixed event name. Each register method attaches a listener to one named event
 * and returns the UUID the bridge library gives back. Each remove method hands that UUID to
 * ElectrodeBridgeHolder, so all listener bookkeeping lives there and not in this class.
 */
package app.bridge.basket;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.EventProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

final class BasketEventBridgeImpl  implements BasketBridge.BasketEventBridge {

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSlotSelectorListener(UUID listenerId) {
        // Only the id picks the listener. All three remove methods make the same call, so any of
        // them removes a listener that any register method added.
        return ElectrodeBridgeHolder.removeEventListener(listenerId);
    }

    @Override
    public UUID registerSlotSelectorListener(ElectrodeBridgeEventListener<None> listener) {
        // None.class marks this event as having no payload. The returned UUID is the only handle
        // for removing this listener later.
        return new EventListenerProcessor<>("com.midemex.basketapi.ern.api.event.openSlotSelector", None.class, listener).execute();
    }

    @Override
    public void emitBasketAppear(String payload) {
        new EventProcessor<>("com.midemex.basketapi.ern.api.event.onBasketAppear", payload).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDeliveryDetailListener(UUID listenerId) {
        return ElectrodeBridgeHolder.removeEventListener(listenerId);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutListener(UUID listenerId) {
        return ElectrodeBridgeHolder.removeEventListener(listenerId);
    }

    @Override
    public UUID registerDeliveryDetailListener(ElectrodeBridgeEventListener<String> listener) {
        // String.class makes this listener receive the event's payload as a String. The slot
        // selector and checkout listeners are typed None instead.
        return new EventListenerProcessor<>("com.midemex.basketapi.ern.api.event.openDeliveryDetail", String.class, listener).execute();
    }

    @Override
    public UUID registerCheckoutListener(ElectrodeBridgeEventListener<None> listener) {
        return new EventListenerProcessor<>("com.midemex.basketapi.ern.api.event.startCheckout", None.class, listener).execute();
    }

    @Override
    public void emitMinimumOrderValueError(String payload) {
        new EventProcessor<>("com.midemex.basketapi.ern.api.event.onMinimumOrderValueError", payload).execute();
    }

    @Override
    public void emitBasketDisappear(String payload) {
        new EventProcessor<>("com.midemex.basketapi.ern.api.event.onBasketDisappear", payload).execute();
    }

}
