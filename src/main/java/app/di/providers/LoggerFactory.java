/*
 * Supplies a CheckoutManager by calling AppModule.provideAnalyticsEvents with a MainThreadBus, an
 * ExceptionHandler and an AnalyticsTracker. The three providers are stored at construction and
 * queried only inside get(), which hands the resolved values to the static proxy. The proxy throws
 * NullPointerException if the module returns null, so callers never receive a null manager.
 */
package app.di.providers;

import app.analytics2.AnalyticsTracker;
import app.checkout3.CheckoutManager;
import app.exceptions.ExceptionHandler;
import app.ui.MainThreadBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerFactory implements Provider<CheckoutManager> {
    private final AppModule module;

    private final Provider<MainThreadBus> eventBusProvider;

    private final Provider<ExceptionHandler> clockProvider;

    /**
     * Feeds the AnalyticsTracker, which is the third and last module argument.
     */
    private final Provider<AnalyticsTracker> configProvider;

    public LoggerFactory(
            AppModule module,
            Provider<MainThreadBus> eventBusProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<AnalyticsTracker> configProvider) {
        this.module = module;
        this.eventBusProvider = eventBusProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
    }

    public static LoggerFactory create(
            AppModule module,
            Provider<MainThreadBus> eventBusProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<AnalyticsTracker> configProvider) {
        return new LoggerFactory(module, eventBusProvider, clockProvider, configProvider);
    }

    public static CheckoutManager proxyProvideLogger(
            AppModule instance,
            MainThreadBus eventBus,
            ExceptionHandler clock,
            AnalyticsTracker config) {
        return Preconditions.checkNotNull(instance.provideAnalyticsEvents(eventBus, clock, config), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public CheckoutManager get() {
        // Resolution follows the argument list: bus, then ExceptionHandler, then tracker. An
        // exception in an earlier provider leaves the later ones untouched and the module
        // uncalled.
        return proxyProvideLogger(this.module, this.eventBusProvider.get(), this.clockProvider.get(), this.configProvider.get());
    }
}
