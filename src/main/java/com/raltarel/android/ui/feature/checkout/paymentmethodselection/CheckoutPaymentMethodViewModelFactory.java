package com.raltarel.android.ui.feature.checkout.paymentmethodselection;

import app.checkout3.CheckoutManager;
import javax.inject.Provider;

/**
 * Builds a new CheckoutPaymentMethodViewModel on every get().
 */
public final class CheckoutPaymentMethodViewModelFactory implements Provider<CheckoutPaymentMethodViewModel> {
    private final Provider<CheckoutManager> checkoutManagerProvider;

    public CheckoutPaymentMethodViewModelFactory(Provider<CheckoutManager> checkoutManagerProvider) {
        this.checkoutManagerProvider = checkoutManagerProvider;
    }

    public static CheckoutPaymentMethodViewModelFactory create(Provider<CheckoutManager> checkoutManagerProvider) {
        return new CheckoutPaymentMethodViewModelFactory(checkoutManagerProvider);
    }

    @Override
    public CheckoutPaymentMethodViewModel get() {
        return new CheckoutPaymentMethodViewModel(checkoutManagerProvider.get());
    }
}
