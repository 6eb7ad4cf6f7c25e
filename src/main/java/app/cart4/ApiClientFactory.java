/*
 * Acts as a javax.inject Provider that builds a new SessionCoordinator on each get call, with no
 * caching. The constructor or the static create method stores six providers. get then pulls one
 * fresh value from each provider in a fixed order and passes them positionally to the
 * SessionCoordinator constructor.
 */
package app.cart4;

import account.AccountManager;
import account.ReminderRepository;
import account.SessionManager;
import account.StoreAccessRepository;
import android.content.Context;
import app.features.FeatureFlags;

import javax.inject.Provider;

public final class ApiClientFactory implements Provider<SessionCoordinator> {
    private final Provider<AccountManager> sessionProvider;
    private final Provider<StoreAccessRepository> storeProvider;
    private final Provider<FeatureFlags> cacheProvider;
    private final Provider<SessionManager> networkProvider;
    private final Provider<ReminderRepository> analyticsProvider;
    private final Provider<Context> contextProvider;

    public ApiClientFactory(Provider<AccountManager> sessionProvider, Provider<StoreAccessRepository> storeProvider, Provider<FeatureFlags> cacheProvider, Provider<SessionManager> networkProvider, Provider<ReminderRepository> analyticsProvider, Provider<Context> contextProvider) {
        this.sessionProvider = sessionProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.analyticsProvider = analyticsProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Does the same as the constructor; each call returns a new factory holding the given
     * providers.
     */
    public static ApiClientFactory create(Provider<AccountManager> sessionProvider, Provider<StoreAccessRepository> storeProvider, Provider<FeatureFlags> cacheProvider, Provider<SessionManager> networkProvider, Provider<ReminderRepository> analyticsProvider, Provider<Context> contextProvider) {
        return new ApiClientFactory(sessionProvider, storeProvider, cacheProvider, networkProvider, analyticsProvider, contextProvider);
    }

    @Override
    public SessionCoordinator get() {
        // Argument order must match the SessionCoordinator constructor: AccountManager,
        // StoreAccessRepository, FeatureFlags, SessionManager, ReminderRepository, Context. Each
        // provider is queried once per call, so two get calls can receive different instances.
        return new SessionCoordinator(sessionProvider.get(), storeProvider.get(), cacheProvider.get(), networkProvider.get(), analyticsProvider.get(), contextProvider.get());
    }
}
