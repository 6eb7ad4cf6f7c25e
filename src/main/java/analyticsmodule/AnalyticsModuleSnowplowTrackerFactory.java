package analyticsmodule;

import account.SessionManager;
import android.content.Context;
import app.analytics2.SnowplowTracker;
import dagger.internal.Preconditions;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import javax.inject.Provider;

/**
 * Provides the SnowplowTracker from AnalyticsModule.provideSnowplowTracker.
 */
public final class AnalyticsModuleSnowplowTrackerFactory implements Provider<SnowplowTracker> {
    private final AnalyticsModule module;

    private final Provider<Context> contextProvider;
    private final Provider<Locale> localeProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<ExecutorService> executorServiceProvider;

    public AnalyticsModuleSnowplowTrackerFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<Locale> localeProvider, Provider<SessionManager> sessionManagerProvider, Provider<ExecutorService> executorServiceProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.localeProvider = localeProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.executorServiceProvider = executorServiceProvider;
    }

    public static AnalyticsModuleSnowplowTrackerFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<Locale> localeProvider, Provider<SessionManager> sessionManagerProvider, Provider<ExecutorService> executorServiceProvider) {
        return new AnalyticsModuleSnowplowTrackerFactory(module, contextProvider, localeProvider, sessionManagerProvider, executorServiceProvider);
    }

    public static SnowplowTracker provideSnowplowTracker(AnalyticsModule module, Context context, Locale locale, SessionManager sessionManager, ExecutorService executorService) {
        return Preconditions.checkNotNull(module.provideSnowplowTracker(context, locale, sessionManager, executorService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SnowplowTracker get() {
        return provideSnowplowTracker(module, contextProvider.get(), localeProvider.get(), sessionManagerProvider.get(), executorServiceProvider.get());
    }
}
