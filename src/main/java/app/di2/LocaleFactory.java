package app.di2;

import java.util.Locale;

import javax.inject.Provider;

import vu.d_2;

/**
 * Asks the module for its Locale on every get(), and no value is stored in this factory.
 */
public final class LocaleFactory implements Provider {
    private final AppModule module;

    public LocaleFactory(AppModule module) {
        this.module = module;
    }

    public static LocaleFactory create(AppModule module) {
        return new LocaleFactory(module);
    }

    public static Locale provideLocale(AppModule module) {
        return d_2.c(module.provideLocale(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Locale get() {
        return provideLocale(this.module);
    }
}
