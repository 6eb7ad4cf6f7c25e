/*
 * Supplies CartOperations for dependency injection by resolving six dependencies and handing them,
 * with an InteractorModule, to provideCartInteractor. The instance form stores the providers and
 * resolves them on each get(). The static provideClientService does the module call and the null
 * check for callers that already hold the values, and get() delegates to it.
 */
package app.di2;

import android.content.Context;
import account.PendingCartTracker;
import app.analytics2.AnalyticsTracker;
import app.cart2.ShoppingCartManager;
import app.cart4.CartOperations;
import app.delivery.SellingUnitMutationContextParser;
import app.ui.MainThreadBus;

import javax.inject.Provider;

public final class ClientServiceFactory implements Provider<CartOperations> {
  /**
   * The module is held directly rather than through a provider, so the same module object serves
   * every get() call.
   */
  private final InteractorModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PendingCartTracker> accountProvider;

  private final Provider<ShoppingCartManager> tokenProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<MainThreadBus> networkProvider;

  private final Provider<SellingUnitMutationContextParser> cacheProvider;

  public ClientServiceFactory(InteractorModule module, Provider<Context> contextProvider,
      Provider<PendingCartTracker> accountProvider, Provider<ShoppingCartManager> tokenProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<MainThreadBus> networkProvider,
      Provider<SellingUnitMutationContextParser> cacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.tokenProvider = tokenProvider;
    this.analyticsProvider = analyticsProvider;
    this.networkProvider = networkProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public CartOperations get() {
    // Each call resolves all six providers in argument order, context first and cache last, then
    // builds the result through the static method, so this class keeps no instance between calls.
    return provideClientService(module, contextProvider.get(), accountProvider.get(), tokenProvider.get(), analyticsProvider.get(), networkProvider.get(), cacheProvider.get());
  }

  public static ClientServiceFactory create(InteractorModule module,
      Provider<Context> contextProvider, Provider<PendingCartTracker> accountProvider,
      Provider<ShoppingCartManager> tokenProvider, Provider<AnalyticsTracker> analyticsProvider,
      Provider<MainThreadBus> networkProvider,
      Provider<SellingUnitMutationContextParser> cacheProvider) {
    return new ClientServiceFactory(module, contextProvider, accountProvider, tokenProvider, analyticsProvider, networkProvider, cacheProvider);
  }

  public static CartOperations provideClientService(InteractorModule module, Context context,
      PendingCartTracker account, ShoppingCartManager token, AnalyticsTracker analytics,
      MainThreadBus network, SellingUnitMutationContextParser cache) {
    // A null from provideCartInteractor is not passed on: checkNotNull throws a
    // NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideCartInteractor(context, account, token, analytics, network, cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
