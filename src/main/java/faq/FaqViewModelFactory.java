package faq;

import account.FaqRepository;
import app.analytics2.AnalyticsTracker;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new FaqViewModel on every get().
 */
public final class FaqViewModelFactory implements Provider<FaqViewModel> {
    private final Provider<FaqRepository> faqRepositoryProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public FaqViewModelFactory(Provider<FaqRepository> faqRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.faqRepositoryProvider = faqRepositoryProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static FaqViewModelFactory create(Provider<FaqRepository> faqRepositoryProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new FaqViewModelFactory(faqRepositoryProvider, analyticsTrackerProvider, schedulerProviderProvider);
    }

    public static FaqViewModel newInstance(FaqRepository faqRepository, AnalyticsTracker analyticsTracker, SchedulerProvider schedulerProvider) {
        return new FaqViewModel(faqRepository, analyticsTracker, schedulerProvider);
    }

    @Override
    public FaqViewModel get() {
        return newInstance(faqRepositoryProvider.get(), analyticsTrackerProvider.get(), schedulerProviderProvider.get());
    }
}
