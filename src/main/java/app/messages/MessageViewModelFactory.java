package app.messages;

import app.cart4.AccountGateway;
import javax.inject.Provider;
import viewmodel.SchedulerProvider;

/**
 * Builds a new MessageViewModel on every get().
 */
public final class MessageViewModelFactory implements Provider<MessageViewModel> {
    private final Provider<AccountGateway> accountGatewayProvider;
    private final Provider<SchedulerProvider> schedulerProviderProvider;

    public MessageViewModelFactory(Provider<AccountGateway> accountGatewayProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        this.accountGatewayProvider = accountGatewayProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
    }

    public static MessageViewModelFactory create(Provider<AccountGateway> accountGatewayProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
        return new MessageViewModelFactory(accountGatewayProvider, schedulerProviderProvider);
    }

    public static MessageViewModel newInstance(AccountGateway accountGateway, SchedulerProvider schedulerProvider) {
        return new MessageViewModel(accountGateway, schedulerProvider);
    }

    @Override
    public MessageViewModel get() {
        return newInstance(accountGatewayProvider.get(), schedulerProviderProvider.get());
    }
}
