/*
 * Supplies an AccountManager through AppModule.provideAccountControl, which takes eight
 * dependencies: an Android Context, a MainThreadBus, an InstallTracker, a SessionManager, a
 * DeviceIdProvider, an ExceptionHandler, a NotificationPermissionStore and a FirebaseMessaging
 * instance. Each is held as a provider and resolved only when get() runs, then handed with the
 * module to the static proxy. The proxy rejects a null module result with NullPointerException.
 * Nothing is cached here, so every get() queries all eight providers and calls the module again.
 */
package app.di.providers;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import account.AccountManager;
import account.DeviceIdProvider;
import account.SessionManager;
import app.analytics2.InstallTracker;
import app.exceptions.ExceptionHandler;
import app.ui.MainThreadBus;
import app.user.NotificationPermissionStore;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessagingServiceFactory implements Provider<AccountManager> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    private final Provider<MainThreadBus> eventBusProvider;

    /**
     * Yields the InstallTracker, which is passed third to the module.
     */
    private final Provider<InstallTracker> userSessionProvider;

    private final Provider<SessionManager> apiClientProvider;

    private final Provider<DeviceIdProvider> preferencesProvider;

    private final Provider<ExceptionHandler> clockProvider;

    /**
     * Yields the NotificationPermissionStore, which is passed seventh to the module.
     */
    private final Provider<NotificationPermissionStore> analyticsProvider;

    private final Provider<FirebaseMessaging> firebaseMessagingProvider;

    /**
     * The constructor takes the providers in the same order as the module method's parameters, and
     * create() only forwards to it, so a signature change in provideAccountControl has to be
     * mirrored here, in create(), in the proxy and in get().
     */
    public MessagingServiceFactory(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<MainThreadBus> eventBusProvider,
            Provider<InstallTracker> userSessionProvider,
            Provider<SessionManager> apiClientProvider,
            Provider<DeviceIdProvider> preferencesProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<NotificationPermissionStore> analyticsProvider,
            Provider<FirebaseMessaging> firebaseMessagingProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.eventBusProvider = eventBusProvider;
        this.userSessionProvider = userSessionProvider;
        this.apiClientProvider = apiClientProvider;
        this.preferencesProvider = preferencesProvider;
        this.clockProvider = clockProvider;
        this.analyticsProvider = analyticsProvider;
        this.firebaseMessagingProvider = firebaseMessagingProvider;
    }

    public static MessagingServiceFactory create(
            AppModule module,
            Provider<Context> contextProvider,
            Provider<MainThreadBus> eventBusProvider,
            Provider<InstallTracker> userSessionProvider,
            Provider<SessionManager> apiClientProvider,
            Provider<DeviceIdProvider> preferencesProvider,
            Provider<ExceptionHandler> clockProvider,
            Provider<NotificationPermissionStore> analyticsProvider,
            Provider<FirebaseMessaging> firebaseMessagingProvider) {
        return new MessagingServiceFactory(module, contextProvider, eventBusProvider, userSessionProvider, apiClientProvider, preferencesProvider, clockProvider, analyticsProvider, firebaseMessagingProvider);
    }

    /**
     * Static route to the module for callers that already hold all eight values. The argument
     * order matches provideAccountControl, with the module coming first as the receiver.
     */
    public static AccountManager proxyProvideMessagingService(
            AppModule instance,
            Context context,
            MainThreadBus eventBus,
            InstallTracker userSession,
            SessionManager apiClient,
            DeviceIdProvider preferences,
            ExceptionHandler clock,
            NotificationPermissionStore analytics,
            FirebaseMessaging firebaseMessaging) {
        return Preconditions.checkNotNull(instance.provideAccountControl(context, eventBus, userSession, apiClient, preferences, clock, analytics, firebaseMessaging), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AccountManager get() {
        // Arguments are evaluated left to right, so the Context provider is queried first and
        // FirebaseMessaging last. If any provider throws, the later ones are not called and the
        // module is never reached.
        return proxyProvideMessagingService(this.module, this.contextProvider.get(), this.eventBusProvider.get(), this.userSessionProvider.get(), this.apiClientProvider.get(), this.preferencesProvider.get(), this.clockProvider.get(), this.analyticsProvider.get(), this.firebaseMessagingProvider.get());
    }
}
