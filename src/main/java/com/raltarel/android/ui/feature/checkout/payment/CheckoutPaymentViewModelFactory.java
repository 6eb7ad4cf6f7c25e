package com.raltarel.android.ui.feature.checkout.payment;

import app.checkout3.CheckoutManager;
import javax.inject.Provider;

/**
 * Builds a new CheckoutPaymentViewModel on every get().
 */
public final class CheckoutPaymentViewModelFactory implements Provider<CheckoutPaymentViewModel> {
    private final Provider<CheckoutManager> checkoutManagerProvider;

    public CheckoutPaymentViewModelFactory(Provider<CheckoutManager> checkoutManagerProvider) {
        this.checkoutManagerProvider = checkoutManagerProvider;
    }

    public static CheckoutPaymentViewModelFactory create(Provider<CheckoutManager> checkoutManagerProvider) {
        return new CheckoutPaymentViewModelFactory(checkoutManagerProvider);
    }

    @Override
    public CheckoutPaymentViewModel get() {
        return new CheckoutPaymentViewModel(checkoutManagerProvider.get());
    }
}
