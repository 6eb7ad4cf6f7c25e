package networkmodule;

import app.deeplink.ActivityEventHandler;
import app.interceptors.ConsentTopicsInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the ConsentTopicsInterceptor from NetworkModule.provideConsentInterceptor.
 */
public final class NetworkModuleConsentInterceptorFactory implements Provider<ConsentTopicsInterceptor> {
    private final NetworkModule module;

    private final Provider<ActivityEventHandler> activityEventHandlerProvider;

    public NetworkModuleConsentInterceptorFactory(NetworkModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        this.module = module;
        this.activityEventHandlerProvider = activityEventHandlerProvider;
    }

    public static NetworkModuleConsentInterceptorFactory create(NetworkModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        return new NetworkModuleConsentInterceptorFactory(module, activityEventHandlerProvider);
    }

    public static ConsentTopicsInterceptor provideConsentInterceptor(NetworkModule module, ActivityEventHandler activityEventHandler) {
        return Preconditions.checkNotNull(module.provideConsentInterceptor(activityEventHandler), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConsentTopicsInterceptor get() {
        return provideConsentInterceptor(module, activityEventHandlerProvider.get());
    }
}
