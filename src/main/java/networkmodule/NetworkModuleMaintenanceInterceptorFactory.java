package networkmodule;

import app.deeplink.ActivityEventHandler;
import app.interceptors.RedirectInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the RedirectInterceptor from NetworkModule.provideMaintenanceInterceptor.
 */
public final class NetworkModuleMaintenanceInterceptorFactory implements Provider<RedirectInterceptor> {
    private final NetworkModule module;

    private final Provider<ActivityEventHandler> activityEventHandlerProvider;

    public NetworkModuleMaintenanceInterceptorFactory(NetworkModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        this.module = module;
        this.activityEventHandlerProvider = activityEventHandlerProvider;
    }

    public static NetworkModuleMaintenanceInterceptorFactory create(NetworkModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        return new NetworkModuleMaintenanceInterceptorFactory(module, activityEventHandlerProvider);
    }

    public static RedirectInterceptor provideMaintenanceInterceptor(NetworkModule module, ActivityEventHandler activityEventHandler) {
        return Preconditions.checkNotNull(module.provideMaintenanceInterceptor(activityEventHandler), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public RedirectInterceptor get() {
        return provideMaintenanceInterceptor(module, activityEventHandlerProvider.get());
    }
}
