package networkmodule;

import app.network.interceptor.ErrorMappingInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the ErrorMappingInterceptor from NetworkModule.provideErrorInterceptor.
 */
public final class NetworkModuleErrorInterceptorFactory implements Provider<ErrorMappingInterceptor> {
    private final NetworkModule module;

    public NetworkModuleErrorInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModuleErrorInterceptorFactory create(NetworkModule module) {
        return new NetworkModuleErrorInterceptorFactory(module);
    }

    public static ErrorMappingInterceptor provideErrorInterceptor(NetworkModule module) {
        return Preconditions.checkNotNull(module.provideErrorInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ErrorMappingInterceptor get() {
        return provideErrorInterceptor(module);
    }
}
