// Stand-in for Electrode Native's bridge (com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder).
// The real holder hands events and requests to the React Native side. Here the bridge is a small
// in-process one: events go to every listener added under their name, requests go to the handler
// registered under their name (a test plays the mini-app by adding listeners, registering handlers,
// emitting events and sending requests), and every event emitted and request sent is kept in a log
// so what the app sends to a mini-app can be observed. Payloads cross in wire form (Bundle for Bridgeable).
package com.walmartlabs.electrode.reactnative.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.walmartlabs.electrode.reactnative.bridge.util.BridgeArguments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ElectrodeBridgeHolder {
    private static final Map<UUID, String> listenerNames = new LinkedHashMap<>();
    private static final Map<UUID, ElectrodeBridgeEventListener<ElectrodeBridgeEvent>> listeners = new LinkedHashMap<>();
    private static final Map<String, ElectrodeBridgeRequestHandler<Object, Object>> requestHandlers = new LinkedHashMap<>();
    private static final List<ElectrodeBridgeEvent> eventLog = new ArrayList<>();
    private static final List<SentRequest> requestLog = new ArrayList<>();

    /**
     * A request as it was sent: its name and its payload in wire form.
     */
    public static final class SentRequest {
        private final String name;
        private final Object data;

        SentRequest(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @NonNull
        public String getName() {
            return name;
        }

        @Nullable
        public Object getData() {
            return data;
        }
    }

    private ElectrodeBridgeHolder() {
    }

    @NonNull
    public static synchronized UUID addEventListener(@NonNull String name, @NonNull ElectrodeBridgeEventListener<ElectrodeBridgeEvent> listener) {
        UUID id = UUID.randomUUID();
        listenerNames.put(id, name);
        listeners.put(id, listener);
        return id;
    }

    /**
     * Removes the listener added under this id, whatever its event name. Null when the id is unknown.
     */
    @Nullable
    public static synchronized ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeEventListener(@NonNull UUID id) {
        listenerNames.remove(id);
        return listeners.remove(id);
    }

    /**
     * Delivers the event to every listener added under its name, in the order they were added, and
     * logs it.
     */
    public static void emitEvent(@NonNull ElectrodeBridgeEvent event) {
        List<ElectrodeBridgeEventListener<ElectrodeBridgeEvent>> targets = new ArrayList<>();
        synchronized (ElectrodeBridgeHolder.class) {
            eventLog.add(event);
            for (Map.Entry<UUID, String> entry : listenerNames.entrySet()) {
                if (entry.getValue().equals(event.getName())) {
                    targets.add(listeners.get(entry.getKey()));
                }
            }
        }
        for (ElectrodeBridgeEventListener<ElectrodeBridgeEvent> target : targets) {
            target.onEvent(event);
        }
    }

    /**
     * Emits an event with this name; the payload is put in wire form first.
     */
    public static void emitEvent(@NonNull String name, @Nullable Object data) {
        emitEvent(new ElectrodeBridgeEvent(name, BridgeArguments.toWire(data)));
    }

    /**
     * Registers the handler of a request name; a later registration under the same name replaces it.
     */
    @NonNull
    public static synchronized RequestHandlerHandle registerRequestHandler(@NonNull final String name, @NonNull final ElectrodeBridgeRequestHandler<Object, Object> handler) {
        requestHandlers.put(name, handler);
        return new RequestHandlerHandle() {
            @Override
            public boolean unregister() {
                synchronized (ElectrodeBridgeHolder.class) {
                    if (requestHandlers.get(name) == handler) {
                        requestHandlers.remove(name);
                        return true;
                    }
                    return false;
                }
            }
        };
    }

    /**
     * Hands the request to the handler registered under its name. With no handler (no mini-app
     * answering it), the listener gets a failure.
     */
    public static void sendRequest(@NonNull String name, @Nullable Object data, @NonNull final ElectrodeBridgeResponseListener<Object> listener) {
        ElectrodeBridgeRequestHandler<Object, Object> handler;
        Object wireData = BridgeArguments.toWire(data);
        synchronized (ElectrodeBridgeHolder.class) {
            requestLog.add(new SentRequest(name, wireData));
            handler = requestHandlers.get(name);
        }
        if (handler == null) {
            listener.onFailure(BridgeFailureMessage.create("ENOHANDLER", "No registered request handler for request name " + name));
            return;
        }
        handler.onRequest(wireData, new ElectrodeBridgeResponseListener<Object>() {
            @Override
            public void onSuccess(@Nullable Object responseData) {
                listener.onSuccess(BridgeArguments.toWire(responseData));
            }

            @Override
            public void onFailure(@NonNull FailureMessage failureMessage) {
                listener.onFailure(failureMessage);
            }
        });
    }

    public static synchronized boolean hasRequestHandler(@NonNull String name) {
        return requestHandlers.containsKey(name);
    }

    public static synchronized int getEventListenerCount(@NonNull String name) {
        return Collections.frequency(listenerNames.values(), name);
    }

    /**
     * The events emitted so far (by the app and by a mini-app stand-in), oldest first.
     */
    @NonNull
    public static synchronized List<ElectrodeBridgeEvent> getEmittedEvents() {
        return new ArrayList<>(eventLog);
    }

    /**
     * The requests sent so far, answered or not, oldest first.
     */
    @NonNull
    public static synchronized List<SentRequest> getSentRequests() {
        return new ArrayList<>(requestLog);
    }

    /**
     * Forgets every listener, handler, logged event and logged request (between tests).
     */
    public static synchronized void reset() {
        listenerNames.clear();
        listeners.clear();
        requestHandlers.clear();
        eventLog.clear();
        requestLog.clear();
    }
}
