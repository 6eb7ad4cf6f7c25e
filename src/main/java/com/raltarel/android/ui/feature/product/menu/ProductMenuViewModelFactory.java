package com.raltarel.android.ui.feature.product.menu;

import account.ServiceRegistry;
import app.analytics2.AnalyticsTracker;
import app.cart2.ShoppingCartManager;
import app.cart4.CartOperations;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new ProductMenuViewModel on every get(), with the product-list service the registry
 * holds at that time.
 */
public final class ProductMenuViewModelFactory implements Provider<ProductMenuViewModel> {
    private final Provider<ShoppingCartManager> cartManagerProvider;
    private final Provider<CartOperations> cartOperationsProvider;
    private final Provider<AnalyticsTracker> trackerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    public ProductMenuViewModelFactory(Provider<ShoppingCartManager> cartManagerProvider, Provider<CartOperations> cartOperationsProvider,
            Provider<AnalyticsTracker> trackerProvider, Provider<SchedulerProvider> schedulerProvider) {
        this.cartManagerProvider = cartManagerProvider;
        this.cartOperationsProvider = cartOperationsProvider;
        this.trackerProvider = trackerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static ProductMenuViewModelFactory create(Provider<ShoppingCartManager> cartManagerProvider, Provider<CartOperations> cartOperationsProvider,
            Provider<AnalyticsTracker> trackerProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new ProductMenuViewModelFactory(cartManagerProvider, cartOperationsProvider, trackerProvider, schedulerProvider);
    }

    @Override
    public ProductMenuViewModel get() {
        return new ProductMenuViewModel(cartManagerProvider.get(), cartOperationsProvider.get(), ServiceRegistry.INSTANCE.getProductlistService(),
                trackerProvider.get(), schedulerProvider.get());
    }
}
