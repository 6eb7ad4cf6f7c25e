/*
 * Supplies a DefaultBannerSource from AppModule.provideDefaultLocalAssets, which takes no
 * arguments, so only the module is stored. get() forwards to the static proxy, and a null from the
 * module surfaces as NullPointerException. DefaultBannerSource is another of the types
 * BundleFactory takes a provider for.
 */
package app.di.providers;

import app.order.banner.DefaultBannerSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReminderFactory implements Provider<DefaultBannerSource> {
    private final AppModule module;

    public ReminderFactory(AppModule module) {
        this.module = module;
    }

    public static ReminderFactory create(AppModule module) {
        return new ReminderFactory(module);
    }

    public static DefaultBannerSource proxyProvideReminder(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideDefaultLocalAssets(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DefaultBannerSource get() {
        return proxyProvideReminder(this.module);
    }
}
