/*
 * Provider that builds a new TabBarViewModel each time get() is called, taking one dependency from
 * each of seven injected providers. The constructor and the static create method only store the
 * providers, so building the factory resolves nothing. Each get() call resolves all seven at that
 * moment and passes them to the view model.
 */
package app.home;

import viewmodel.SchedulerProvider;

import account.ConsentManager;
import account.DeliveryRepository;
import account.ReminderRepository;

import app.checkout3.CheckoutManager;
import app.cart4.SessionCoordinator;
import app.cart4.UserSessionStream;

import javax.inject.Provider;

public final class ServiceFactory implements Provider<TabBarViewModel> {
  private final Provider<CheckoutManager> provider1;

  private final Provider<ConsentManager> provider2;

  private final Provider<DeliveryRepository> provider3;

  private final Provider<ReminderRepository> provider4;

  private final Provider<SessionCoordinator> provider5;

  private final Provider<UserSessionStream> provider6;

  private final Provider<SchedulerProvider> provider7;

  public ServiceFactory(Provider<CheckoutManager> provider1,
      Provider<ConsentManager> provider2, Provider<DeliveryRepository> provider3,
      Provider<ReminderRepository> provider4, Provider<SessionCoordinator> provider5,
      Provider<UserSessionStream> provider6, Provider<SchedulerProvider> provider7) {
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.provider5 = provider5;
    this.provider6 = provider6;
    this.provider7 = provider7;
  }

  /**
   * Same as the constructor; the arguments are forwarded in order, so providers in the wrong
   * positions would end up in the wrong fields.
   */
  public static ServiceFactory create(Provider<CheckoutManager> provider1,
      Provider<ConsentManager> provider2, Provider<DeliveryRepository> provider3,
      Provider<ReminderRepository> provider4, Provider<SessionCoordinator> provider5,
      Provider<UserSessionStream> provider6, Provider<SchedulerProvider> provider7) {
    return new ServiceFactory(provider1, provider2, provider3, provider4, provider5, provider6, provider7);
  }

  @Override
  public TabBarViewModel get() {
    // Arguments follow the TabBarViewModel constructor's parameter order. No instance is cached,
    // so two calls give two separate view models, each with whatever its providers return at that
    // time.
    return new TabBarViewModel(provider1.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get(), provider6.get(), provider7.get());
  }
}
