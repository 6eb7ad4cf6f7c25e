package storeentry;

import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

/**
 * Events of the store-entry (sign-in and registration) mini-app. events() always returns the same
 * shared channel. Each add method returns the UUID that removes that listener.
 */
public final class EventBus {
    private static final EventChannel events = new EventChannelImpl();

    public interface EventChannel {
        /**
         * The payload is the customer type's name.
         */
        UUID addCustomerTypeSelectedListener(ElectrodeBridgeEventListener<String> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCustomerTypeSelectedListener(UUID id);

        UUID addBackListener(ElectrodeBridgeEventListener<String> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeBackListener(UUID id);

        UUID addRegisterListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeRegisterListener(UUID id);

        UUID addSignUpListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSignUpListener(UUID id);

        UUID addLoginListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeLoginListener(UUID id);

        UUID addResetPasswordListener(ElectrodeBridgeEventListener<None> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeResetPasswordListener(UUID id);
    }

    public static EventChannel events() {
        return events;
    }

    private static final class EventChannelImpl implements EventChannel {
        private static final String PREFIX = "com.midemex.entryapi.ern.api.event.";

        @Override
        public UUID addCustomerTypeSelectedListener(ElectrodeBridgeEventListener<String> listener) {
            return new EventListenerProcessor<>(PREFIX + "onCustomerTypeSelected", String.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCustomerTypeSelectedListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addBackListener(ElectrodeBridgeEventListener<String> listener) {
            return new EventListenerProcessor<>(PREFIX + "onBack", String.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeBackListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addRegisterListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "onRegister", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeRegisterListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addSignUpListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "onSignUp", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeSignUpListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addLoginListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "onLogin", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeLoginListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }

        @Override
        public UUID addResetPasswordListener(ElectrodeBridgeEventListener<None> listener) {
            return new EventListenerProcessor<>(PREFIX + "onResetPassword", None.class, listener).execute();
        }

        @Override
        public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeResetPasswordListener(UUID id) {
            return ElectrodeBridgeHolder.removeEventListener(id);
        }
    }
}
