/*
 * Supplies a HolidayBannerSource from AppModule.provideNlLocalAssets, which takes no arguments, so
 * the factory holds only the module. get() delegates to the static proxy, which throws
 * NullPointerException if the module returns null; no result is kept between calls.
 */
package app.di.providers;

import app.order.banner.HolidayBannerSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Provider<HolidayBannerSource> {
    private final AppModule module;

    public ConfigFactory(AppModule module) {
        this.module = module;
    }

    public static ConfigFactory create(AppModule module) {
        return new ConfigFactory(module);
    }

    public static HolidayBannerSource proxyProvideConfig(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideNlLocalAssets(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public HolidayBannerSource get() {
        return proxyProvideConfig(this.module);
    }
}
