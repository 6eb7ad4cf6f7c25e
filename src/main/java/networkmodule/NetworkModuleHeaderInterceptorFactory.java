package networkmodule;

import account.DeviceIdProvider;
import account.SessionManager;
import android.content.Context;
import app.interceptors.HeaderInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the HeaderInterceptor from NetworkModule.provideHeaderInterceptor.
 */
public final class NetworkModuleHeaderInterceptorFactory implements Provider<HeaderInterceptor> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<DeviceIdProvider> deviceIdProviderProvider;

    public NetworkModuleHeaderInterceptorFactory(NetworkModule module, Provider<Context> contextProvider, Provider<SessionManager> sessionManagerProvider, Provider<DeviceIdProvider> deviceIdProviderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.deviceIdProviderProvider = deviceIdProviderProvider;
    }

    public static NetworkModuleHeaderInterceptorFactory create(NetworkModule module, Provider<Context> contextProvider, Provider<SessionManager> sessionManagerProvider, Provider<DeviceIdProvider> deviceIdProviderProvider) {
        return new NetworkModuleHeaderInterceptorFactory(module, contextProvider, sessionManagerProvider, deviceIdProviderProvider);
    }

    public static HeaderInterceptor provideHeaderInterceptor(NetworkModule module, Context context, SessionManager sessionManager, DeviceIdProvider deviceIdProvider) {
        return Preconditions.checkNotNull(module.provideHeaderInterceptor(context, sessionManager, deviceIdProvider), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HeaderInterceptor get() {
        return provideHeaderInterceptor(module, contextProvider.get(), sessionManagerProvider.get(), deviceIdProviderProvider.get());
    }
}
