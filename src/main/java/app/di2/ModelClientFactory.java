/*
 * Lets the injector obtain an AdjustTracker without knowing how it is built. The static
 * provideModelClient takes the module and an AccountManager directly, and get() is that same call
 * with the AccountManager supplied by the stored provider.
 */
package app.di2;

import account.AccountManager;
import app.analytics3.AdjustTracker;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Provides AdjustTracker through module.provideMarketingManager. The AccountManager is fetched from
 * its provider on every get().
 */
public final class ModelClientFactory implements Provider<AdjustTracker> {
    private final AppModule module;
    private final Provider<AccountManager> accountManagerProvider;

    public ModelClientFactory(AppModule module, Provider<AccountManager> accountManagerProvider) {
        this.module = module;
        this.accountManagerProvider = accountManagerProvider;
    }

    public static ModelClientFactory create(AppModule module, Provider<AccountManager> accountManagerProvider) {
        return new ModelClientFactory(module, accountManagerProvider);
    }

    public static AdjustTracker provideModelClient(AppModule module, AccountManager accountManager) {
        // If provideMarketingManager returns null, Dagger's checkNotNull throws
        // NullPointerException with this message instead of passing null on.
        return Preconditions.checkNotNull(module.provideMarketingManager(accountManager), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AdjustTracker get() {
        return provideModelClient(this.module, this.accountManagerProvider.get());
    }
}
