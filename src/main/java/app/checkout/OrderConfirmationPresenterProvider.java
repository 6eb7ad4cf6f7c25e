/*
 * Provider that builds a new CheckoutConfirmationViewModel on every get(). Each time, it pulls one
 * value from each of its four stored providers. Dependencies are resolved at that moment, not at
 * construction, so any work or failure inside those providers happens during get(), and each view
 * model gets whatever those providers return then.
 */
package app.checkout;

import account.AccountManager;

import account.MessageRepository;

import app.analytics2.AnalyticsTracker;

import javax.inject.Provider;

import viewmodel.SchedulerProvider;

public final class OrderConfirmationPresenterProvider implements Provider<CheckoutConfirmationViewModel> {
    /**
     * Field names do not follow their types. This one supplies the AnalyticsTracker,
     * repositoryProvider the AccountManager, paymentProvider the MessageRepository and
     * sessionProvider the SchedulerProvider.
     */
    private final Provider<AnalyticsTracker> presenterProvider;
    private final Provider<AccountManager> repositoryProvider;
    private final Provider<MessageRepository> paymentProvider;
    private final Provider<SchedulerProvider> sessionProvider;

    public OrderConfirmationPresenterProvider(Provider<AnalyticsTracker> provider,
            Provider<AccountManager> provider2,
            Provider<MessageRepository> provider3,
            Provider<SchedulerProvider> provider4) {
        this.presenterProvider = provider;
        this.repositoryProvider = provider2;
        this.paymentProvider = provider3;
        this.sessionProvider = provider4;
    }

    public static OrderConfirmationPresenterProvider create(
            Provider<AnalyticsTracker> provider, Provider<AccountManager> provider2,
            Provider<MessageRepository> provider3,
            Provider<SchedulerProvider> provider4) {
        return new OrderConfirmationPresenterProvider(provider, provider2, provider3, provider4);
    }

    @Override
    public CheckoutConfirmationViewModel get() {
        return new CheckoutConfirmationViewModel(this.presenterProvider.get(),
                this.repositoryProvider.get(), this.paymentProvider.get(),
                this.sessionProvider.get());
    }
}
