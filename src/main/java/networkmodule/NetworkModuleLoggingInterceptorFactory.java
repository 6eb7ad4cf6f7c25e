package networkmodule;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the HTTP logger from NetworkModule.provideLoggingInterceptor.
 */
public final class NetworkModuleLoggingInterceptorFactory implements Provider<HttpLoggingInterceptor> {
    private final NetworkModule module;

    public NetworkModuleLoggingInterceptorFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModuleLoggingInterceptorFactory create(NetworkModule module) {
        return new NetworkModuleLoggingInterceptorFactory(module);
    }

    public static HttpLoggingInterceptor provideLoggingInterceptor(NetworkModule module) {
        return Preconditions.checkNotNull(module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HttpLoggingInterceptor get() {
        return provideLoggingInterceptor(module);
    }
}
