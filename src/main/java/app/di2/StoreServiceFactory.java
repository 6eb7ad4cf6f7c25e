/*
 * Supplies a UserSessionStream for dependency injection by calling the InteractorModule's
 * provideProductBlacklistInteractor with an AccountManager, a ShoppingCartManager and a
 * ReloadSignal. get() resolves the three providers on each call and routes them through the static
 * provideStoreService, which callers holding the values can also use directly.
 */
package app.di2;

import account.AccountManager;
import account.ReloadSignal;
import app.cart2.ShoppingCartManager;
import app.cart4.UserSessionStream;

import javax.inject.Provider;

public final class StoreServiceFactory implements Provider<UserSessionStream> {
  private final InteractorModule module;

  private final Provider<AccountManager> sourceProvider;

  private final Provider<ShoppingCartManager> clientProvider;

  private final Provider<ReloadSignal> cacheProvider;

  public StoreServiceFactory(InteractorModule module, Provider<AccountManager> sourceProvider,
      Provider<ShoppingCartManager> clientProvider, Provider<ReloadSignal> cacheProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.clientProvider = clientProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public UserSessionStream get() {
    // Providers are resolved in argument order, and nothing is cached between calls.
    return provideStoreService(module, sourceProvider.get(), clientProvider.get(), cacheProvider.get());
  }

  public static StoreServiceFactory create(InteractorModule module,
      Provider<AccountManager> sourceProvider, Provider<ShoppingCartManager> clientProvider,
      Provider<ReloadSignal> cacheProvider) {
    return new StoreServiceFactory(module, sourceProvider, clientProvider, cacheProvider);
  }

  public static UserSessionStream provideStoreService(InteractorModule module,
      AccountManager source, ShoppingCartManager client, ReloadSignal cache) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // instead of returning the null.
    return dagger.internal.Preconditions.checkNotNull(module.provideProductBlacklistInteractor(source, client, cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
