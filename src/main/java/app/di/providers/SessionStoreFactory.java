/*
 * Supplies FeatureFlags by calling AppModule.provideFeatureProvider with an AccountManager and a
 * DeviceTagProvider. get() resolves both providers and routes them through the static proxy, which
 * throws NullPointerException if the module returns null. The AccountManager provider is queried
 * on every get(), so any work it does repeats on each call unless that provider caches.
 */
package app.di.providers;

import account.AccountManager;
import app.features.FeatureFlags;
import app.delivery.DeviceTagProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionStoreFactory implements Provider<FeatureFlags> {
    private final AppModule module;

    private final Provider<AccountManager> sessionProvider;

    private final Provider<DeviceTagProvider> tokenProvider;

    public SessionStoreFactory(AppModule module, Provider<AccountManager> sessionProvider, Provider<DeviceTagProvider> tokenProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.tokenProvider = tokenProvider;
    }

    public static SessionStoreFactory create(AppModule module, Provider<AccountManager> sessionProvider, Provider<DeviceTagProvider> tokenProvider) {
        return new SessionStoreFactory(module, sessionProvider, tokenProvider);
    }

    public static FeatureFlags proxyProvideSessionStore(AppModule instance, AccountManager session, DeviceTagProvider token) {
        return Preconditions.checkNotNull(instance.provideFeatureProvider(session, token), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FeatureFlags get() {
        // The AccountManager is resolved before the DeviceTagProvider; if the first throws, the
        // second is never requested.
        return proxyProvideSessionStore(this.module, this.sessionProvider.get(), this.tokenProvider.get());
    }
}
