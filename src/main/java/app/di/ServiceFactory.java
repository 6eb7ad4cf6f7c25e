/*
 * Supplies OverlayMessageViewModel instances for injection by pairing an AccountGateway provider
 * with a SchedulerProvider provider; the constructor only stores the two providers, and they are
 * first queried when get() runs.
 */
package app.di;

import app.cart4.AccountGateway;
import viewmodel.SchedulerProvider;

import javax.inject.Provider;

public final class ServiceFactory implements Provider<OverlayMessageViewModel> {
  private final Provider<AccountGateway> repositoryProvider;

  private final Provider<SchedulerProvider> sessionProvider;

  public ServiceFactory(Provider<AccountGateway> repositoryProvider,
      Provider<SchedulerProvider> sessionProvider) {
    this.repositoryProvider = repositoryProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OverlayMessageViewModel get() {
    // Each call constructs a new view model, asking both providers for their values at that
    // moment.
    return new OverlayMessageViewModel(repositoryProvider.get(), sessionProvider.get());
  }

  public static ServiceFactory create(Provider<AccountGateway> repositoryProvider,
      Provider<SchedulerProvider> sessionProvider) {
    return new ServiceFactory(repositoryProvider, sessionProvider);
  }
}
