package com.altenia.picnicitem.api.bridge;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

/**
 * Events of the item mini-app (the contact section): its three buttons. events() always returns
 * the same shared instance.
 */
public final class PicnicItemApi {
    private static final Events events = new EventsImpl();

    public interface Events {
        /**
         * Each add returns the UUID that removes this listener.
         */
        UUID addFirstEventListener(ElectrodeBridgeEventListener<None> listener);

        UUID addSecondEventListener(ElectrodeBridgeEventListener<None> listener);

        UUID addThirdEventListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeFirstEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSecondEventListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeThirdEventListener(UUID id);
    }

    public static Events events() {
        return events;
    }

    private static final class EventsImpl implements Events {
        private static final String PREFIX = "com.altenia.picnicitem.api.bridge.event.";

        @Override
        public UUID addFirstEventListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "firstEvent", None.class, listener).execute();
        }

        @Override
        public UUID addSecondEventListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "secondEvent", None.class, listener).execute();
        }

        @Override
        public UUID addThirdEventListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "thirdEvent", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeFirstEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSecondEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeThirdEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }
}
