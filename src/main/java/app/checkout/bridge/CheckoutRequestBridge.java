/*
 * Sends three payload-less requests over the Electrode bridge, passing null as request data. Each
 * one builds a RequestProcessor from a fixed request name and the class the response is converted
 * to. Results come back asynchronously through the caller's response listener, never as return
 * values.
 */
package app.checkout.bridge;

import com.midemex.paymentsapi.ern.model.CheckoutStateData;
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener;
import com.walmartlabs.electrode.reactnative.bridge.None;
import com.walmartlabs.electrode.reactnative.bridge.RequestProcessor;

final class CheckoutRequestBridge implements PaymentsBridge.CheckoutRequests {
    @Override
    public void resetCheckoutState(ElectrodeBridgeResponseListener<None> listener) {
        // Reset returns no data, so the response type is None and the listener only learns that
        // the request completed or failed.
        new RequestProcessor<>("com.midemex.paymentsapi.ern.api.request.resetCheckoutStateData", null, None.class, listener).execute();
    }

    @Override
    public void hasOngoingCheckout(ElectrodeBridgeResponseListener<Boolean> listener) {
        // The bridge request name refers to a generic checkout, and its answer is decoded as a
        // Boolean.
        new RequestProcessor<>("com.midemex.paymentsapi.ern.api.request.hasOngoingGenericCheckout", null, Boolean.class, listener).execute();
    }

    @Override
    public void getCheckoutState(ElectrodeBridgeResponseListener<CheckoutStateData> listener) {
        new RequestProcessor<>("com.midemex.paymentsapi.ern.api.request.checkoutStateData", null, CheckoutStateData.class, listener).execute();
    }
}
