package networkmodule;

import app.analytics2.AnalyticsTracker;
import app.interceptors.MetaInfoInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the MetaInfoInterceptor (backend context for analytics) from NetworkModule.provideAnalyticsInterceptor.
 */
public final class NetworkModuleAnalyticsInterceptorFactory implements Provider<MetaInfoInterceptor> {
    private final NetworkModule module;

    private final Provider<AnalyticsTracker> analyticsTrackerProvider;

    public NetworkModuleAnalyticsInterceptorFactory(NetworkModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {
        this.module = module;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
    }

    public static NetworkModuleAnalyticsInterceptorFactory create(NetworkModule module, Provider<AnalyticsTracker> analyticsTrackerProvider) {
        return new NetworkModuleAnalyticsInterceptorFactory(module, analyticsTrackerProvider);
    }

    public static MetaInfoInterceptor provideAnalyticsInterceptor(NetworkModule module, AnalyticsTracker analyticsTracker) {
        return Preconditions.checkNotNull(module.provideAnalyticsInterceptor(analyticsTracker), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MetaInfoInterceptor get() {
        return provideAnalyticsInterceptor(module, analyticsTrackerProvider.get());
    }
}
