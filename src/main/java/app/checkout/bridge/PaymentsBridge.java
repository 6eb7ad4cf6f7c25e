/*
 * Serves as the public entry point to the checkout bridge. It holds one instance of each
 * package-private implementation in static fields, created when the class loads and shared by all
 * callers. CheckoutEvents pairs an add and a remove method for each bridge event, and
 * CheckoutRequests lists asynchronous requests. Callers obtain the shared objects through the two
 * getters and see them only through these interfaces.
 */
package app.checkout.bridge;

import com.midemex.paymentsapi.ern.model.CheckoutDismissData;
import com.midemex.paymentsapi.ern.model.CheckoutErrorData;
import com.midemex.paymentsapi.ern.model.CheckoutStateData;
import com.midemex.paymentsapi.ern.model.CheckoutSuccessData;
import com.midemex.paymentsapi.ern.model.GenericCheckoutSuccessData;
import com.midemex.paymentsapi.ern.model.NavigationData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEvent;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeEventListener;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener;
import com.walmartlabs.electrode.reactnative.bridge.None;

import java.util.UUID;

public final class PaymentsBridge {
    /**
     * Both fields are final and assigned once at class load, so getRequests() and getEvents()
     * return the same objects on every call.
     */
    private static final CheckoutRequests requests = new CheckoutRequestBridge();
    private static final CheckoutEvents events = new CheckoutEventBridge();

    public static CheckoutRequests getRequests() {
        return requests;
    }

    public static CheckoutEvents getEvents() {
        return events;
    }

    /**
     * Every add method returns a UUID, and passing that UUID to a remove method unregisters the
     * listener. Remove returns a listener typed for ElectrodeBridgeEvent, not for the payload type
     * it was added with.
     */
    public interface CheckoutEvents {
        UUID addDismissListener(final ElectrodeBridgeEventListener<None> listener);

        /**
         * Two success listeners exist. This one takes GenericCheckoutSuccessData, while
         * addOnCheckoutSuccessListener takes CheckoutSuccessData for a different event.
         */
        UUID addCheckoutSuccessListener(final ElectrodeBridgeEventListener<GenericCheckoutSuccessData> listener);

        UUID addCheckoutErrorListener(final ElectrodeBridgeEventListener<CheckoutErrorData> listener);

        UUID addCheckoutDismissListener(final ElectrodeBridgeEventListener<CheckoutDismissData> listener);

        UUID addOpenUrlListener(ElectrodeBridgeEventListener<String> listener);

        UUID addInAppBrowserStateChangeListener(ElectrodeBridgeEventListener<String> listener);

        UUID addOnCheckoutSuccessListener(ElectrodeBridgeEventListener<CheckoutSuccessData> listener);

        UUID addOpenTargetListener(ElectrodeBridgeEventListener<String> listener);

        UUID addNavigateListener(ElectrodeBridgeEventListener<NavigationData> listener);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeDismissListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutSuccessListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutErrorListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeCheckoutDismissListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOpenUrlListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeInAppBrowserStateChangeListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOnCheckoutSuccessListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeOpenTargetListener(UUID id);

        ElectrodeBridgeEventListener<ElectrodeBridgeEvent> removeNavigateListener(UUID id);
    }

    /**
     * All three methods return void, and their outcome is delivered later to the given response
     * listener.
     */
    public interface CheckoutRequests {
        void resetCheckoutState(ElectrodeBridgeResponseListener<None> listener);

        void hasOngoingCheckout(ElectrodeBridgeResponseListener<Boolean> listener);

        void getCheckoutState(ElectrodeBridgeResponseListener<CheckoutStateData> listener);
    }
}
