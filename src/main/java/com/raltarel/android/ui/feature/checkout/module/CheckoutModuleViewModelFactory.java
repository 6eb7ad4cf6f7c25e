package com.raltarel.android.ui.feature.checkout.module;

import app.checkout3.CheckoutManager;
import javax.inject.Provider;

/**
 * Builds a new CheckoutModuleViewModel on every get().
 */
public final class CheckoutModuleViewModelFactory implements Provider<CheckoutModuleViewModel> {
    private final Provider<CheckoutManager> checkoutManagerProvider;

    public CheckoutModuleViewModelFactory(Provider<CheckoutManager> checkoutManagerProvider) {
        this.checkoutManagerProvider = checkoutManagerProvider;
    }

    public static CheckoutModuleViewModelFactory create(Provider<CheckoutManager> checkoutManagerProvider) {
        return new CheckoutModuleViewModelFactory(checkoutManagerProvider);
    }

    @Override
    public CheckoutModuleViewModel get() {
        return new CheckoutModuleViewModel(checkoutManagerProvider.get());
    }
}
