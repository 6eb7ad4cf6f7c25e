package analyticsmodule;

import app.delivery.Clock;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the Clock from AnalyticsModule.provideClock.
 */
public final class AnalyticsModuleClockFactory implements Provider<Clock> {
    private final AnalyticsModule module;

    public AnalyticsModuleClockFactory(AnalyticsModule module) {
        this.module = module;
    }

    public static AnalyticsModuleClockFactory create(AnalyticsModule module) {
        return new AnalyticsModuleClockFactory(module);
    }

    public static Clock provideClock(AnalyticsModule module) {
        return Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideClock(module);
    }
}
