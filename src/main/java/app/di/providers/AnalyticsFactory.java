/*
 * Supplies a PendingCartTracker by passing a MainThreadBus, taken from the injected provider, to
 * AppModule.provideBusHandler. get() resolves the bus and hands it with the module to the static
 * proxy, which rejects a null result; no instance is cached between calls.
 */
package app.di.providers;

import account.PendingCartTracker;
import app.ui.MainThreadBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsFactory implements Provider<PendingCartTracker> {
    private final AppModule module;

    private final Provider<MainThreadBus> eventBusProvider;

    public AnalyticsFactory(AppModule module, Provider<MainThreadBus> eventBusProvider) {
        this.module = module;
        this.eventBusProvider = eventBusProvider;
    }

    public static AnalyticsFactory create(AppModule module, Provider<MainThreadBus> eventBusProvider) {
        return new AnalyticsFactory(module, eventBusProvider);
    }

    /**
     * Can be called without a factory instance once the bus is resolved; a null from the module
     * raises NullPointerException with the message below.
     */
    public static PendingCartTracker proxyProvideAnalytics(AppModule instance, MainThreadBus eventBus) {
        return Preconditions.checkNotNull(instance.provideBusHandler(eventBus), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PendingCartTracker get() {
        return proxyProvideAnalytics(this.module, this.eventBusProvider.get());
    }
}
