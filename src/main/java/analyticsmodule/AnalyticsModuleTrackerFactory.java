package analyticsmodule;

import account.AccountManager;
import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.SnowplowTracker;
import app.delivery.Clock;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the AnalyticsTracker from AnalyticsModule.provideAnalyticsTracker.
 */
public final class AnalyticsModuleTrackerFactory implements Provider<AnalyticsTracker> {
    private final AnalyticsModule module;

    private final Provider<Clock> clockProvider;
    private final Provider<EventTracker> eventTrackerProvider;
    private final Provider<AccountManager> accountManagerProvider;
    private final Provider<SnowplowTracker> snowplowTrackerProvider;

    public AnalyticsModuleTrackerFactory(AnalyticsModule module, Provider<Clock> clockProvider, Provider<EventTracker> eventTrackerProvider, Provider<AccountManager> accountManagerProvider, Provider<SnowplowTracker> snowplowTrackerProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.snowplowTrackerProvider = snowplowTrackerProvider;
    }

    public static AnalyticsModuleTrackerFactory create(AnalyticsModule module, Provider<Clock> clockProvider, Provider<EventTracker> eventTrackerProvider, Provider<AccountManager> accountManagerProvider, Provider<SnowplowTracker> snowplowTrackerProvider) {
        return new AnalyticsModuleTrackerFactory(module, clockProvider, eventTrackerProvider, accountManagerProvider, snowplowTrackerProvider);
    }

    public static AnalyticsTracker provideAnalyticsTracker(AnalyticsModule module, Clock clock, EventTracker eventTracker, AccountManager accountManager, SnowplowTracker snowplowTracker) {
        return Preconditions.checkNotNull(module.provideAnalyticsTracker(clock, eventTracker, accountManager, snowplowTracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AnalyticsTracker get() {
        return provideAnalyticsTracker(module, clockProvider.get(), eventTrackerProvider.get(), accountManagerProvider.get(), snowplowTrackerProvider.get());
    }
}
