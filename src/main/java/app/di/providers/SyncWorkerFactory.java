/*
 * Supplies a ShoppingCartManager through AppModule.provideSessionTask, which takes seven
 * dependencies: a SessionManager, an ExceptionHandler, an ExecutorService, a MainThreadBus, an
 * Android Context, FeatureFlags and a DeliverySlotListener. All are stored as providers and
 * resolved only inside get(), which passes them with the module to the static proxy. The proxy
 * throws NullPointerException with the shown message if the module returns null.
 */
package app.di.providers;

import android.content.Context;

import account.SessionManager;
import account.DeliverySlotListener;
import app.cart2.ShoppingCartManager;
import app.exceptions.ExceptionHandler;
import app.features.FeatureFlags;
import app.ui.MainThreadBus;

import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class SyncWorkerFactory implements Provider<ShoppingCartManager> {
    private final AppModule module;

    private final Provider<SessionManager> sessionProvider;

    private final Provider<ExceptionHandler> clockProvider;

    /**
     * Supplies the ExecutorService handed to the module. This class never submits work to it or
     * shuts it down, so its lifetime belongs to whoever binds the provider.
     */
    private final Provider<ExecutorService> executorProvider;

    private final Provider<MainThreadBus> eventBusProvider;

    private final Provider<Context> contextProvider;

    /**
     * Yields FeatureFlags, the type SessionStoreFactory produces; it is passed sixth to the
     * module.
     */
    private final Provider<FeatureFlags> storeProvider;

    /**
     * Yields the DeliverySlotListener, which is the last module argument.
     */
    private final Provider<DeliverySlotListener> settingsProvider;

    public SyncWorkerFactory(
            AppModule module,
            Provider<SessionManager> sessionProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<ExecutorService> executorProvider,
            Provider<MainThreadBus> eventBusProvider,
            Provider<Context> contextProvider,
            Provider<FeatureFlags> storeProvider,
            Provider<DeliverySlotListener> settingsProvider) {
        this.module = module;
        this.sessionProvider = sessionProvider;
        this.clockProvider = clockProvider;
        this.executorProvider = executorProvider;
        this.eventBusProvider = eventBusProvider;
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SyncWorkerFactory create(
            AppModule module,
            Provider<SessionManager> sessionProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<ExecutorService> executorProvider,
            Provider<MainThreadBus> eventBusProvider,
            Provider<Context> contextProvider,
            Provider<FeatureFlags> storeProvider,
            Provider<DeliverySlotListener> settingsProvider) {
        return new SyncWorkerFactory(module, sessionProvider, clockProvider, executorProvider, eventBusProvider, contextProvider, storeProvider, settingsProvider);
    }

    /**
     * Direct route to the module for callers that have all seven values resolved. Its parameters
     * follow provideSessionTask's order after the module receiver, so a change to that method's
     * signature must be mirrored here, in get() and in the constructor.
     */
    public static ShoppingCartManager proxyProvideSyncWorker(
            AppModule instance,
            SessionManager session,
            ExceptionHandler clock,
            ExecutorService executor,
            MainThreadBus eventBus,
            Context context,
            FeatureFlags store,
            DeliverySlotListener settings) {
        return Preconditions.checkNotNull(instance.provideSessionTask(session, clock, executor, eventBus, context, store, settings), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ShoppingCartManager get() {
        // Providers resolve left to right, from the SessionManager through to the listener. A
        // throw stops the rest from being requested.
        return proxyProvideSyncWorker(this.module, this.sessionProvider.get(), this.clockProvider.get(), this.executorProvider.get(), this.eventBusProvider.get(), this.contextProvider.get(), this.storeProvider.get(), this.settingsProvider.get());
    }
}
