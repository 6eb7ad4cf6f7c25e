/*
 * Supplies an AccountGateway for dependency injection through the InteractorModule's
 * provideMessageInteractor, fed with a MessageRepository, a ShoppingCartManager and a
 * SchedulerProvider. The three are kept as providers and resolved again on every get() call. get()
 * then runs the static provideRepositoryService, so both paths share the same null check.
 */
package app.di2;

import account.MessageRepository;
import app.cart2.ShoppingCartManager;
import app.cart4.AccountGateway;
import viewmodel.SchedulerProvider;

import javax.inject.Provider;

public final class RepositoryServiceFactory implements Provider<AccountGateway> {
  /**
   * The module is the one object kept without a provider, and every get() call reuses it.
   */
  private final InteractorModule module;

  private final Provider<MessageRepository> dataSourceProvider;

  private final Provider<ShoppingCartManager> clientProvider;

  private final Provider<SchedulerProvider> storageProvider;

  public RepositoryServiceFactory(InteractorModule module,
      Provider<MessageRepository> dataSourceProvider, Provider<ShoppingCartManager> clientProvider,
      Provider<SchedulerProvider> storageProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
    this.clientProvider = clientProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public AccountGateway get() {
    // Resolution order follows the argument list: data source, then client, then storage.
    return provideRepositoryService(module, dataSourceProvider.get(), clientProvider.get(), storageProvider.get());
  }

  public static RepositoryServiceFactory create(InteractorModule module,
      Provider<MessageRepository> dataSourceProvider,
      Provider<ShoppingCartManager> clientProvider, Provider<SchedulerProvider> storageProvider) {
    // Equivalent to calling the constructor: the arguments are stored as given, and none is
    // resolved yet.
    return new RepositoryServiceFactory(module, dataSourceProvider, clientProvider, storageProvider);
  }

  /**
   * Static form of get() for callers that already hold the dependencies. The module result goes
   * through Preconditions.checkNotNull with the null-result message.
   */
  public static AccountGateway provideRepositoryService(InteractorModule module,
      MessageRepository dataSource, ShoppingCartManager client, SchedulerProvider storage) {
    return dagger.internal.Preconditions.checkNotNull(module.provideMessageInteractor(dataSource, client, storage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
