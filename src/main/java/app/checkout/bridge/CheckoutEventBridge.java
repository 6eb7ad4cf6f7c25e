/*
 * Registers and removes listeners for checkout events that arrive over the Electrode React Native
 * bridge. Each add method builds an EventListenerProcessor from a fixed event name, the class the
 * event payload is converted to, and the caller's listener. It then executes the processor and
 * returns the UUID that identifies the registration. Each remove method passes that UUID straight
 * to ElectrodeBridgeHolder.removeEventListener, so removal depends only on the UUID and not on
 * which remove method is called. Callers must keep the UUID from an add call to unregister later.
 */
package app.checkout.bridge;

import com.midemex.paymentsapi.ern.model.CheckoutDismissData;
import com.midemex.paymentsapi.ern.model.CheckoutErrorData;
import com.midemex.paymentsapi.ern.model.CheckoutSuccessData;
import com.midemex.paymentsapi.ern.model.GenericCheckoutSuccessData;
import com.midemex.paymentsapi.ern.model.NavigationData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder;
import com.walmartlabs.electrode.reactnative.bridge.EventListenerProcessor;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

/**
 * Package-private, so outside code reaches it only through the single instance returned by
 * PaymentsBridge.getEvents().
 */
final class CheckoutEventBridge implements PaymentsBridge.CheckoutEvents {
    @Override
    public UUID addDismissListener(ElectrodeBridgeEventListener<None> listener) {
        // The onDismiss event carries no payload, so None.class is used as the data type.
        return new EventListenerProcessor<>("com.midemex.paymentsapi.ern.api.event.onDismiss", None.class, listener).execute();
    }

    @Override
    public UUID addCheckoutSuccessListener(ElectrodeBridgeEventListener<GenericCheckoutSuccessData> listener) {
        // Listens to "checkoutSuccess" with GenericCheckoutSuccessData. It is a different event
        // from "onCheckoutSuccess" in addOnCheckoutSuccessListener, so a listener added here does
        // not receive that one.
        return new EventListenerProcessor<>(
            "com.midemex.paymentsapi.ern.api.event.checkoutSuccess",
            GenericCheckoutSuccessData.class,
            listener
        ).execute();
    }

    @Override
    public UUID addCheckoutErrorListener(ElectrodeBridgeEventListener<CheckoutErrorData> listener) {
        return new EventListenerProcessor<>(
            "com.midemex.paymentsapi.ern.api.event.onCheckoutError",
            CheckoutErrorData.class,
            listener
        ).execute();
    }

    @Override
    public UUID addCheckoutDismissListener(ElectrodeBridgeEventListener<CheckoutDismissData> listener) {
        return new EventListenerProcessor<>(
            "com.midemex.paymentsapi.ern.api.event.onCheckoutDismiss",
            CheckoutDismissData.class,
            listener
        ).execute();
    }

    @Override
    public UUID addOpenUrlListener(ElectrodeBridgeEventListener<String> listener) {
        // The openUrl payload is delivered to the listener as a plain String, as are the payloads
        // of inAppBrowserStateChange and openTarget.
        return new EventListenerProcessor<>("com.midemex.paymentsapi.ern.api.event.openUrl", String.class, listener).execute();
    }

    @Override
    public UUID addInAppBrowserStateChangeListener(ElectrodeBridgeEventListener<String> listener) {
        return new EventListenerProcessor<>(
            "com.midemex.paymentsapi.ern.api.event.inAppBrowserStateChange",
            String.class,
            listener
        ).execute();
    }

    @Override
    public UUID addOnCheckoutSuccessListener(ElectrodeBridgeEventListener<CheckoutSuccessData> listener) {
        // Listens to "onCheckoutSuccess" with CheckoutSuccessData, separate from the
        // "checkoutSuccess" registration in addCheckoutSuccessListener.
        return new EventListenerProcessor<>(
            "com.midemex.paymentsapi.ern.api.event.onCheckoutSuccess",
            CheckoutSuccessData.class,
            listener
        ).execute();
    }

    @Override
    public UUID addOpenTargetListener(ElectrodeBridgeEventListener<String> listener) {
        return new EventListenerProcessor<>("com.midemex.paymentsapi.ern.api.event.openTarget", String.class, listener).execute();
    }

    @Override
    public UUID addNavigateListener(ElectrodeBridgeEventListener<NavigationData> listener) {
        return new EventListenerProcessor<>("com.midemex.paymentsapi.ern.api.event.navigate", NavigationData.class, listener).execute();
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDismissListener(UUID id) {
        // Returns whatever ElectrodeBridgeHolder gives back for this id, typed as a listener of
        // raw ElectrodeBridgeEvent rather than of the None payload type.
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutSuccessListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutErrorListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutDismissListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOpenUrlListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeInAppBrowserStateChangeListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOnCheckoutSuccessListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOpenTargetListener(UUID id) {
        return ElectrodeBridgeHolder.removeEventListener(id);
    }

    @Override
    public ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeNavigateListener(UUID id) {
        // Like every remove method here, this calls the same holder method and only the UUID
        // selects what is removed.
        return ElectrodeBridgeHolder.removeEventListener(id);
    }
}
