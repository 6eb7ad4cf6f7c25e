/*
 * Builds CartViewModel instances on demand from six injected providers. The constructor and the
 * static create factory only store the providers, and nothing is resolved until get is called.
 * Each get call constructs a new CartViewModel and pulls one value from every provider in a fixed
 * order.
 */
package app.command;

import viewmodel.SchedulerProvider;

import account.DeliveryRepository;

import javax.inject.Provider;

import app.cart4.UserSessionStream;
import app.cart4.CartOperations;
import app.cart2.ShoppingCartManager;
import bridge.AddedArticlesInfoDeserializer;

/**
 * Each field is identified by its type parameter, not its name; get passes the six fields to
 * CartViewModel in declaration order.
 */
public final class PresenterProvider implements Provider<CartViewModel> {
    private final Provider<CartOperations> apiProvider;

    private final Provider<ShoppingCartManager> dispatcherProvider;

    private final Provider<DeliveryRepository> storeProvider;

    private final Provider<UserSessionStream> interactorProvider;

    private final Provider<AddedArticlesInfoDeserializer> clockProvider;

    private final Provider<SchedulerProvider> sessionProvider;

    public PresenterProvider(
        Provider<CartOperations> apiProvider,
        Provider<ShoppingCartManager> dispatcherProvider,
        Provider<DeliveryRepository> storeProvider,
        Provider<UserSessionStream> interactorProvider,
        Provider<AddedArticlesInfoDeserializer> clockProvider,
        Provider<SchedulerProvider> sessionProvider) {
        this.apiProvider = apiProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.storeProvider = storeProvider;
        this.interactorProvider = interactorProvider;
        this.clockProvider = clockProvider;
        this.sessionProvider = sessionProvider;
    }

    /**
     * Equivalent to the constructor and takes the providers in the same order.
     */
    public static PresenterProvider create(
        Provider<CartOperations> apiProvider,
        Provider<ShoppingCartManager> dispatcherProvider,
        Provider<DeliveryRepository> storeProvider,
        Provider<UserSessionStream> interactorProvider,
        Provider<AddedArticlesInfoDeserializer> clockProvider,
        Provider<SchedulerProvider> sessionProvider) {
        return new PresenterProvider(
            apiProvider, dispatcherProvider, storeProvider, interactorProvider, clockProvider, sessionProvider);
    }

    /**
     * Calls each provider's get once per call, in argument order: CartOperations,
     * ShoppingCartManager, DeliveryRepository, UserSessionStream, AddedArticlesInfoDeserializer,
     * SchedulerProvider. Whether those values are new or shared depends on each provider. An
     * exception from any provider aborts construction.
     */
    @Override
    public CartViewModel get() {
        return new CartViewModel(
            apiProvider.get(),
            dispatcherProvider.get(),
            storeProvider.get(),
            interactorProvider.get(),
            clockProvider.get(),
            sessionProvider.get());
    }
}
