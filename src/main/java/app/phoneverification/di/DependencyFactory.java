/*
 * A Provider that builds a PhoneConfirmViewModel from three other providers. It stores the
 * providers rather than their values, so each dependency is fetched only when get() runs.
 */
package app.phoneverification.di;

import account.AccountManager;

import app.analytics2.AnalyticsTracker;

import javax.inject.Provider;

import viewmodel.SchedulerProvider;

public final class DependencyFactory implements Provider<PhoneConfirmViewModel> {
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SchedulerProvider> schedulerProvider;

    public DependencyFactory(Provider<AccountManager> accountManagerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider,
            Provider<SchedulerProvider> schedulerProvider) {
        this.accountManagerProvider = accountManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Static shortcut that does the same as calling the constructor with these three providers.
     */
    public static DependencyFactory create(
            Provider<AccountManager> accountManagerProvider, 
            Provider<AnalyticsTracker> analyticsTrackerProvider, 
            Provider<SchedulerProvider> schedulerProvider) {
        return new DependencyFactory(accountManagerProvider, analyticsTrackerProvider, schedulerProvider);
    }

    @Override
    public PhoneConfirmViewModel get() {
        // Creates a new view model on every call. Whether the three dependencies are shared
        // between view models depends on what the given providers return.
        return new PhoneConfirmViewModel(accountManagerProvider.get(), analyticsTrackerProvider.get(), schedulerProvider.get());
    }
}
