/*
 * Offers only a static method, with no Provider implementation or fields. It passes a resolved
 * SessionManager and three banner-source providers, still unresolved, to
 * AppModule.provideLocalAssets, so the module decides which of them to call get() on. A null
 * result becomes a NullPointerException.
 */
package app.di.providers;

import account.SessionManager;
import app.order.banner.BannerSource;
import app.order.banner.DefaultBannerSource;
import app.order.banner.FrBannerSource;
import app.order.banner.HolidayBannerSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BundleFactory {
    public static BannerSource proxyProvideBundle(AppModule instance, SessionManager apiClient, Provider<DefaultBannerSource> defaultAssets, Provider<FrBannerSource> frAssets, Provider<HolidayBannerSource> nlAssets) {
        return Preconditions.checkNotNull(instance.provideLocalAssets(apiClient, defaultAssets, frAssets, nlAssets), "Cannot return null from a non-@Nullable @Provides method");
    }
}
