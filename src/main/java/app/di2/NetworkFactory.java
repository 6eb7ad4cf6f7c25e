package app.di2;

import app.deeplink.ActivityEventHandler;

import javax.inject.Provider;

import vu.d_2;

/**
 * Provides the ActivityEventHandler from module.provideMainEventHandler. It needs no dependencies,
 * and nothing is cached in this factory.
 */
public final class NetworkFactory implements Provider {
    private final AppModule module;

    public NetworkFactory(AppModule module) {
        this.module = module;
    }

    public static NetworkFactory create(AppModule module) {
        return new NetworkFactory(module);
    }

    public static ActivityEventHandler provideNetwork(AppModule module) {
        return d_2.c(module.provideMainEventHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ActivityEventHandler get() {
        return provideNetwork(this.module);
    }
}
