package com.raltarel.android.ui.feature.product;

import account.ServiceRegistry;
import app.analytics2.AnalyticsTracker;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new ProductDetailsViewModel on every get(), with the product-list service the registry
 * holds at that time.
 */
public final class ProductDetailsViewModelFactory implements Provider<ProductDetailsViewModel> {
    private final Provider<AnalyticsTracker> trackerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    public ProductDetailsViewModelFactory(Provider<AnalyticsTracker> trackerProvider, Provider<SchedulerProvider> schedulerProvider) {
        this.trackerProvider = trackerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static ProductDetailsViewModelFactory create(Provider<AnalyticsTracker> trackerProvider, Provider<SchedulerProvider> schedulerProvider) {
        return new ProductDetailsViewModelFactory(trackerProvider, schedulerProvider);
    }

    @Override
    public ProductDetailsViewModel get() {
        return new ProductDetailsViewModel(ServiceRegistry.INSTANCE.getProductlistService(), trackerProvider.get(), schedulerProvider.get());
    }
}
