/*
 * Supplies a FaqRepository through AppModule.provideCrashHandler, whose single input is an
 * ExceptionHandler from the stored provider. get() resolves the handler and hands module and
 * handler to the static proxy. A null from the module throws NullPointerException there, and no
 * instance is kept between calls.
 */
package app.di.providers;

import account.FaqRepository;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ThemeFactory implements Provider<FaqRepository> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    public ThemeFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static ThemeFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new ThemeFactory(module, clockProvider);
    }

    public static FaqRepository proxyProvideTheme(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideCrashHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public FaqRepository get() {
        return proxyProvideTheme(this.module, this.clockProvider.get());
    }
}
