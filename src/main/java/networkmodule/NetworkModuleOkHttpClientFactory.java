package networkmodule;

import app.interceptors.ConsentTopicsInterceptor;
import app.interceptors.HeaderInterceptor;
import app.interceptors.MetaInfoInterceptor;
import app.interceptors.RedirectInterceptor;
import app.interceptors.SessionInterceptor;
import app.network.interceptor.ErrorMappingInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the OkHttpClient from NetworkModule.provideOkHttpClient, built from the cache and the seven interceptors.
 */
public final class NetworkModuleOkHttpClientFactory implements Provider<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<Cache> cacheProvider;
    private final Provider<HeaderInterceptor> headerInterceptorProvider;
    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;
    private final Provider<SessionInterceptor> sessionInterceptorProvider;
    private final Provider<MetaInfoInterceptor> analyticsInterceptorProvider;
    private final Provider<ErrorMappingInterceptor> errorInterceptorProvider;
    private final Provider<ConsentTopicsInterceptor> consentInterceptorProvider;
    private final Provider<RedirectInterceptor> maintenanceInterceptorProvider;

    public NetworkModuleOkHttpClientFactory(NetworkModule module, Provider<Cache> cacheProvider, Provider<HeaderInterceptor> headerInterceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<SessionInterceptor> sessionInterceptorProvider, Provider<MetaInfoInterceptor> analyticsInterceptorProvider, Provider<ErrorMappingInterceptor> errorInterceptorProvider, Provider<ConsentTopicsInterceptor> consentInterceptorProvider, Provider<RedirectInterceptor> maintenanceInterceptorProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.headerInterceptorProvider = headerInterceptorProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.sessionInterceptorProvider = sessionInterceptorProvider;
        this.analyticsInterceptorProvider = analyticsInterceptorProvider;
        this.errorInterceptorProvider = errorInterceptorProvider;
        this.consentInterceptorProvider = consentInterceptorProvider;
        this.maintenanceInterceptorProvider = maintenanceInterceptorProvider;
    }

    public static NetworkModuleOkHttpClientFactory create(NetworkModule module, Provider<Cache> cacheProvider, Provider<HeaderInterceptor> headerInterceptorProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<SessionInterceptor> sessionInterceptorProvider, Provider<MetaInfoInterceptor> analyticsInterceptorProvider, Provider<ErrorMappingInterceptor> errorInterceptorProvider, Provider<ConsentTopicsInterceptor> consentInterceptorProvider, Provider<RedirectInterceptor> maintenanceInterceptorProvider) {
        return new NetworkModuleOkHttpClientFactory(module, cacheProvider, headerInterceptorProvider, loggingInterceptorProvider, sessionInterceptorProvider, analyticsInterceptorProvider, errorInterceptorProvider, consentInterceptorProvider, maintenanceInterceptorProvider);
    }

    public static OkHttpClient provideOkHttpClient(NetworkModule module, Cache cache, HeaderInterceptor headerInterceptor, HttpLoggingInterceptor loggingInterceptor, SessionInterceptor sessionInterceptor, MetaInfoInterceptor analyticsInterceptor, ErrorMappingInterceptor errorInterceptor, ConsentTopicsInterceptor consentInterceptor, RedirectInterceptor maintenanceInterceptor) {
        return Preconditions.checkNotNull(module.provideOkHttpClient(cache, headerInterceptor, loggingInterceptor, sessionInterceptor, analyticsInterceptor, errorInterceptor, consentInterceptor, maintenanceInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OkHttpClient get() {
        return provideOkHttpClient(module, cacheProvider.get(), headerInterceptorProvider.get(), loggingInterceptorProvider.get(), sessionInterceptorProvider.get(), analyticsInterceptorProvider.get(), errorInterceptorProvider.get(), consentInterceptorProvider.get(), maintenanceInterceptorProvider.get());
    }
}
