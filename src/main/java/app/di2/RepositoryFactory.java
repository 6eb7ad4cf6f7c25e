/*
 * Assembles the ReadyListener built by CartModule.provideCartManager, which needs twelve
 * dependencies. These are the application; the locale, session and device id services; cart
 * operations; article caching and deserialization; analytics; the external event listener; the
 * deep-link router; cart serialization; and error logging. Each dependency is held as a Provider
 * and resolved only inside get(), so constructing the factory creates none of them. get() resolves
 * all twelve and hands them to the static provideRepository. Nothing is kept between calls, so
 * every get() makes a fresh module call.
 */
package app.di2;

import account.ArticleCache;
import account.DeviceIdProvider;
import account.SessionManager;
import app.analytics2.AnalyticsTracker;
import app.bridge.ArticleDeserializer;
import app.bridge.CartSerializer;
import app.bridge.ReadyListener;
import app.cart4.CartOperations;
import app.delivery.LocaleManager;
import app.deeplink.ExternalEventListener;
import app.monitoring.ErrorLogger;
import app.support.DeepLinkRouter;
import com.raltarel.android.PicnicApplication;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class RepositoryFactory implements Provider<ReadyListener> {
    private final CartModule module;
    /**
     * Each Provider field is read only in get(), once per call, in the order the fields are
     * declared.
     */
    private final Provider<PicnicApplication> applicationProvider;
    private final Provider<LocaleManager> localeManagerProvider;
    private final Provider<SessionManager> sessionManagerProvider;
    private final Provider<DeviceIdProvider> deviceIdProviderProvider;
    private final Provider<CartOperations> cartOperationsProvider;
    private final Provider<ArticleCache> articleCacheProvider;
    private final Provider<ArticleDeserializer> articleDeserializerProvider;
    private final Provider<AnalyticsTracker> analyticsTrackerProvider;
    /**
     * Same type that AnalyticsFactory supplies.
     */
    private final Provider<ExternalEventListener> externalEventListenerProvider;
    /**
     * Same type that ControllerFactory supplies.
     */
    private final Provider<DeepLinkRouter> deepLinkRouterProvider;
    private final Provider<CartSerializer> cartSerializerProvider;
    private final Provider<ErrorLogger> errorLoggerProvider;

    /**
     * The thirteen arguments are stored as given, with no null checks; a null provider only throws
     * once get() calls it.
     */
    public RepositoryFactory(CartModule module, Provider<PicnicApplication> applicationProvider, Provider<LocaleManager> localeManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<DeviceIdProvider> deviceIdProviderProvider, Provider<CartOperations> cartOperationsProvider, Provider<ArticleCache> articleCacheProvider, Provider<ArticleDeserializer> articleDeserializerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ExternalEventListener> externalEventListenerProvider, Provider<DeepLinkRouter> deepLinkRouterProvider, Provider<CartSerializer> cartSerializerProvider, Provider<ErrorLogger> errorLoggerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.localeManagerProvider = localeManagerProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.deviceIdProviderProvider = deviceIdProviderProvider;
        this.cartOperationsProvider = cartOperationsProvider;
        this.articleCacheProvider = articleCacheProvider;
        this.articleDeserializerProvider = articleDeserializerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.externalEventListenerProvider = externalEventListenerProvider;
        this.deepLinkRouterProvider = deepLinkRouterProvider;
        this.cartSerializerProvider = cartSerializerProvider;
        this.errorLoggerProvider = errorLoggerProvider;
    }

    /**
     * Mirrors the constructor. A misordered argument here fails to compile, because every Provider
     * has a distinct type parameter.
     */
    public static RepositoryFactory create(CartModule module, Provider<PicnicApplication> applicationProvider, Provider<LocaleManager> localeManagerProvider, Provider<SessionManager> sessionManagerProvider, Provider<DeviceIdProvider> deviceIdProviderProvider, Provider<CartOperations> cartOperationsProvider, Provider<ArticleCache> articleCacheProvider, Provider<ArticleDeserializer> articleDeserializerProvider, Provider<AnalyticsTracker> analyticsTrackerProvider, Provider<ExternalEventListener> externalEventListenerProvider, Provider<DeepLinkRouter> deepLinkRouterProvider, Provider<CartSerializer> cartSerializerProvider, Provider<ErrorLogger> errorLoggerProvider) {
        return new RepositoryFactory(module, applicationProvider, localeManagerProvider, sessionManagerProvider, deviceIdProviderProvider, cartOperationsProvider, articleCacheProvider, articleDeserializerProvider, analyticsTrackerProvider, externalEventListenerProvider, deepLinkRouterProvider, cartSerializerProvider, errorLoggerProvider);
    }

    /**
     * Callable without providers. The module's result is passed through Preconditions.checkNotNull with the null-return
     * message before being returned.
     */
    public static ReadyListener provideRepository(CartModule module, PicnicApplication application, LocaleManager localeManager, SessionManager sessionManager, DeviceIdProvider deviceIdProvider, CartOperations cartOperations, ArticleCache articleCache, ArticleDeserializer articleDeserializer, AnalyticsTracker analyticsTracker, ExternalEventListener externalEventListener, DeepLinkRouter deepLinkRouter, CartSerializer cartSerializer, ErrorLogger errorLogger) {
        return Preconditions.checkNotNull(module.provideCartManager(application, localeManager, sessionManager, deviceIdProvider, cartOperations, articleCache, articleDeserializer, analyticsTracker, externalEventListener, deepLinkRouter, cartSerializer, errorLogger), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReadyListener get() {
        // Java evaluates these twelve lookups left to right, so the application is obtained first
        // and the error logger last. A provider that throws aborts the call before
        // provideRepository runs.
        return provideRepository(this.module, this.applicationProvider.get(), this.localeManagerProvider.get(), this.sessionManagerProvider.get(), this.deviceIdProviderProvider.get(), this.cartOperationsProvider.get(), this.articleCacheProvider.get(), this.articleDeserializerProvider.get(), this.analyticsTrackerProvider.get(), this.externalEventListenerProvider.get(), this.deepLinkRouterProvider.get(), this.cartSerializerProvider.get(), this.errorLoggerProvider.get());
    }
}
