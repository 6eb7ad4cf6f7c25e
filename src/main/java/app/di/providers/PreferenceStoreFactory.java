/*
 * Supplies a FrBannerSource from AppModule.provideFrLocalAssets, which takes no arguments, so the
 * factory holds just the module. get() calls the static proxy, whose null check throws
 * NullPointerException rather than return null. The type it yields is one of the three whose
 * providers BundleFactory passes to provideLocalAssets.
 */
package app.di.providers;

import app.order.banner.FrBannerSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Provider<FrBannerSource> {
    private final AppModule module;

    public PreferenceStoreFactory(AppModule module) {
        this.module = module;
    }

    public static PreferenceStoreFactory create(AppModule module) {
        return new PreferenceStoreFactory(module);
    }

    public static FrBannerSource proxyProvidePreferenceStore(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideFrLocalAssets(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FrBannerSource get() {
        return proxyProvidePreferenceStore(this.module);
    }
}
