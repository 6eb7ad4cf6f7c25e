package com.raltarel.android.ui.feature.deliveryfeedback;

import account.DeliveryRepository;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new DeliveryFeedbackViewModel on every get().
 */
public final class DeliveryFeedbackViewModelFactory implements Provider<DeliveryFeedbackViewModel> {
    private final Provider<DeliveryRepository> deliveryRepositoryProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    public DeliveryFeedbackViewModelFactory(Provider<DeliveryRepository> deliveryRepositoryProvider,
            Provider<SchedulerProvider> schedulerProvider) {
        this.deliveryRepositoryProvider = deliveryRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static DeliveryFeedbackViewModelFactory create(Provider<DeliveryRepository> deliveryRepositoryProvider,
            Provider<SchedulerProvider> schedulerProvider) {
        return new DeliveryFeedbackViewModelFactory(deliveryRepositoryProvider, schedulerProvider);
    }

    @Override
    public DeliveryFeedbackViewModel get() {
        return new DeliveryFeedbackViewModel(deliveryRepositoryProvider.get(), schedulerProvider.get());
    }
}
