package consent;

import account.ConsentManager;
import app.analytics2.AnalyticsTracker;
import app.consent.ConsentInfoViewModel;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new ConsentInfoViewModel on every get().
 */
public final class ConsentViewModelFactory implements Provider<ConsentInfoViewModel> {
    private final Provider<ConsentManager> consentManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public ConsentViewModelFactory(Provider<ConsentManager> consentManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.consentManagerProvider = consentManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static ConsentViewModelFactory create(Provider<ConsentManager> consentManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new ConsentViewModelFactory(consentManagerProvider, analyticsTrackerProvider, schedulerProviderProvider);
    }

    public static ConsentInfoViewModel newInstance(ConsentManager consentManager, AnalyticsTracker analyticsTracker, SchedulerProvider schedulerProvider) {
        return new ConsentInfoViewModel(consentManager, analyticsTracker, schedulerProvider);
    }

    @Override
    public ConsentInfoViewModel get() {
        return newInstance(consentManagerProvider.get(), analyticsTrackerProvider.get(), schedulerProviderProvider.get());
    }
}
