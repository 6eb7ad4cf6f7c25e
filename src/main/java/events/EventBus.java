package events;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;

import java.util.UUID;

/**
 * Events of the persisted full-screen overlay mini-app; each carries the event's name as a String.
 * getInstance() always returns the same shared instance.
 */
public final class EventBus {
    private static final EventBus instance = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Returns the UUID that unsubscribes this listener.
     */
    public UUID subscribe(ElectrodeBridgeEventListener<String> listener) {
        return new EventListenerProcessor<>("com.midemex.persistedfullscreenoverlayapi.ern.api.event.onEvent", String.class, listener).execute();
    }

    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> unsubscribe(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }
}
