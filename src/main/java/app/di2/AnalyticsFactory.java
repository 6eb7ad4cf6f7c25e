/*
 * Adapts AppModule.provideFusionEventHandler into a Provider of ExternalEventListener. get() first
 * pulls an ActivityEventHandler from the injected provider, then hands it with the module to the
 * static provideAnalytics. That method throws NullPointerException with the fixed message if the
 * module returns null.
 */
package app.di2;

import app.deeplink.ActivityEventHandler;
import app.deeplink.ExternalEventListener;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AnalyticsFactory implements Provider<ExternalEventListener> {
    private final AppModule module;
    private final Provider<ActivityEventHandler> activityEventHandlerProvider;

    public AnalyticsFactory(AppModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        this.module = module;
        this.activityEventHandlerProvider = activityEventHandlerProvider;
    }

    public static AnalyticsFactory create(AppModule module, Provider<ActivityEventHandler> activityEventHandlerProvider) {
        return new AnalyticsFactory(module, activityEventHandlerProvider);
    }

    /**
     * Static, so the same null-checked call serves get() and any caller that already holds an
     * ActivityEventHandler.
     */
    public static ExternalEventListener provideAnalytics(AppModule module, ActivityEventHandler activityEventHandler) {
        return Preconditions.checkNotNull(module.provideFusionEventHandler(activityEventHandler), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ExternalEventListener get() {
        return provideAnalytics(this.module, this.activityEventHandlerProvider.get());
    }
}
