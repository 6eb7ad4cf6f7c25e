package networkmodule;

import account.SessionManager;
import app.interceptors.SessionInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provides the SessionInterceptor from NetworkModule.provideSessionInterceptor.
 */
public final class NetworkModuleSessionInterceptorFactory implements Provider<SessionInterceptor> {
    private final NetworkModule module;

    private final Provider<SessionManager> sessionManagerProvider;

    public NetworkModuleSessionInterceptorFactory(NetworkModule module, Provider<SessionManager> sessionManagerProvider) {
        this.module = module;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    public static NetworkModuleSessionInterceptorFactory create(NetworkModule module, Provider<SessionManager> sessionManagerProvider) {
        return new NetworkModuleSessionInterceptorFactory(module, sessionManagerProvider);
    }

    public static SessionInterceptor provideSessionInterceptor(NetworkModule module, SessionManager sessionManager) {
        return Preconditions.checkNotNull(module.provideSessionInterceptor(sessionManager), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SessionInterceptor get() {
        return provideSessionInterceptor(module, sessionManagerProvider.get());
    }
}
