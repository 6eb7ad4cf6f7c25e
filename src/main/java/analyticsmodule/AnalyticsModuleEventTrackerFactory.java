package analyticsmodule;

import android.content.Context;
import app.analytics2.EventTracker;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the EventTracker (Firebase payload sink) from AnalyticsModule.provideEventTracker.
 */
public final class AnalyticsModuleEventTrackerFactory implements Provider<EventTracker> {
    private final AnalyticsModule module;

    private final Provider<Context> contextProvider;

    public AnalyticsModuleEventTrackerFactory(AnalyticsModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static AnalyticsModuleEventTrackerFactory create(AnalyticsModule module, Provider<Context> contextProvider) {
        return new AnalyticsModuleEventTrackerFactory(module, contextProvider);
    }

    public static EventTracker provideEventTracker(AnalyticsModule module, Context context) {
        return Preconditions.checkNotNull(module.provideEventTracker(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public EventTracker get() {
        return provideEventTracker(module, contextProvider.get());
    }
}
