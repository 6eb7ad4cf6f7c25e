package reminder;

import account.ReminderRepository;
import app.analytics2.AnalyticsTracker;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new ReminderViewModel (grocery reminder screen) on every get().
 */
public final class GroceryReminderViewModelFactory implements Provider<ReminderViewModel> {
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final Provider<ReminderRepository> reminderRepositoryProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public GroceryReminderViewModelFactory(Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ReminderRepository> reminderRepositoryProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.reminderRepositoryProvider = reminderRepositoryProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static GroceryReminderViewModelFactory create(Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ReminderRepository> reminderRepositoryProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new GroceryReminderViewModelFactory(analyticsTrackerProvider, reminderRepositoryProvider, schedulerProviderProvider);
    }

    public static ReminderViewModel newInstance(AnalyticsTracker analyticsTracker, ReminderRepository reminderRepository, SchedulerProvider schedulerProvider) {
        return new ReminderViewModel(analyticsTracker, reminderRepository, schedulerProvider);
    }

    @Override
    public ReminderViewModel get() {
        return newInstance(analyticsTrackerProvider.get(), reminderRepositoryProvider.get(), schedulerProviderProvider.get());
    }
}
