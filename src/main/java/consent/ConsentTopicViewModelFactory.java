package consent;

import account.ConsentManager;
import app.analytics2.AnalyticsTracker;
import app.consent.CardDialogConsentViewModel;
import com.google.gson.Gson;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new CardDialogConsentViewModel (consent topic dialog) on every get().
 */
public final class ConsentTopicViewModelFactory implements Provider<CardDialogConsentViewModel> {
    private final Provider<ConsentManager> consentManagerProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public ConsentTopicViewModelFactory(Provider<ConsentManager> consentManagerProvider, Provider<Gson> gsonProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.consentManagerProvider = consentManagerProvider;
        this.gsonProvider = gsonProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static ConsentTopicViewModelFactory create(Provider<ConsentManager> consentManagerProvider, Provider<Gson> gsonProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new ConsentTopicViewModelFactory(consentManagerProvider, gsonProvider, analyticsTrackerProvider, schedulerProviderProvider);
    }

    public static CardDialogConsentViewModel newInstance(ConsentManager consentManager, Gson gson, AnalyticsTracker analyticsTracker, SchedulerProvider schedulerProvider) {
        return new CardDialogConsentViewModel(consentManager, gson, analyticsTracker, schedulerProvider);
    }

    @Override
    public CardDialogConsentViewModel get() {
        return newInstance(consentManagerProvider.get(), gsonProvider.get(), analyticsTrackerProvider.get(), schedulerProviderProvider.get());
    }
}
