/*
 * Provides the Locale from AppModule.provideLocale. get() and the static provideLocale share one
 * path, and a null locale raises NullPointerException with the fixed message.
 */
package app.di2;

import java.util.Locale;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class LocaleFactory implements Provider<Locale> {
    private final AppModule module;

    public LocaleFactory(AppModule module) {
        this.module = module;
    }

    public static LocaleFactory create(AppModule module) {
        return new LocaleFactory(module);
    }

    public static Locale provideLocale(AppModule module) {
        return Preconditions.checkNotNull(module.provideLocale(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Locale get() {
        return provideLocale(this.module);
    }
}
