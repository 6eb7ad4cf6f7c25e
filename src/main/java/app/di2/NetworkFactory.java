/*
 * Supplies the ActivityEventHandler returned by AppModule.provideMainEventHandler. It needs
 * nothing beyond the module, and its type is the input AnalyticsFactory takes.
 */
package app.di2;

import app.deeplink.ActivityEventHandler;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class NetworkFactory implements Provider<ActivityEventHandler> {
    private final AppModule module;

    public NetworkFactory(AppModule module) {
        this.module = module;
    }

    public static NetworkFactory create(AppModule module) {
        return new NetworkFactory(module);
    }

    public static ActivityEventHandler provideNetwork(AppModule module) {
        // A null handler stops here with NullPointerException.
        return Preconditions.checkNotNull(module.provideMainEventHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ActivityEventHandler get() {
        return provideNetwork(this.module);
    }
}
