package com.altenia.deliveryfeedback.api.bridge;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeRequestHandler;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerHandle;
import com.walmartlabs.electrode.reactnative.bridge.RequestHandlerProcessor;

import java.util.UUID;

/**
 * Bridge of the delivery-feedback mini-app: its one event (the screen's action, e.g. close) and
 * the option request (the resolution the customer picked). events() and requests() always return
 * the same shared instances.
 */
public final class DeliveryFeedbackApi {
    private static final Events events = new EventsImpl();
    private static final Requests requests = new RequestsImpl();

    public interface Events {
        /**
         * Returns the UUID that removes this listener.
         */
        UUID addEventListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener(UUID id);
    }

    public interface Requests {
        /**
         * The request carries the name of the chosen option; the handler answers success or failure.
         */
        RequestHandlerHandle registerOptionRequestHandler(ElectrodeBridgeRequestHandler<String, None> handler);
    }

    public static Events events() {
        return events;
    }

    public static Requests requests() {
        return requests;
    }

    private static final class EventsImpl implements Events {
        @Override
        public UUID addEventListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }

    private static final class RequestsImpl implements Requests {
        @Override
        public RequestHandlerHandle registerOptionRequestHandler(ElectrodeBridgeRequestHandler<String, None> handler) {
            return new RequestHandlerProcessor<>("com.altenia.deliveryfeedback.api.bridge.request.option", String.class, None.class, handler).execute();
        }
    }
}
