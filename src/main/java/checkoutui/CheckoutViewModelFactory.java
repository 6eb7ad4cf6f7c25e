package checkoutui;

import app.analytics2.AnalyticsTracker;
import app.checkout2.CheckoutViewModel;
import app.checkout3.CheckoutManager;
import app.ui.MainThreadBus;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new CheckoutViewModel on every get().
 */
public final class CheckoutViewModelFactory implements Provider<CheckoutViewModel> {
    private final Provider<CheckoutManager> checkoutManagerProvider;
    private final Provider<MainThreadBus> eventBusProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public CheckoutViewModelFactory(Provider<CheckoutManager> checkoutManagerProvider, Provider<MainThreadBus> eventBusProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.checkoutManagerProvider = checkoutManagerProvider;
        this.eventBusProvider = eventBusProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static CheckoutViewModelFactory create(Provider<CheckoutManager> checkoutManagerProvider, Provider<MainThreadBus> eventBusProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new CheckoutViewModelFactory(checkoutManagerProvider, eventBusProvider, analyticsTrackerProvider, schedulerProviderProvider);
    }

    public static CheckoutViewModel newInstance(CheckoutManager checkoutManager, MainThreadBus eventBus, AnalyticsTracker analyticsTracker, SchedulerProvider schedulerProvider) {
        return new CheckoutViewModel(checkoutManager, eventBus, analyticsTracker, schedulerProvider);
    }

    @Override
    public CheckoutViewModel get() {
        return newInstance(checkoutManagerProvider.get(), eventBusProvider.get(), analyticsTrackerProvider.get(), schedulerProviderProvider.get());
    }
}
