/*
 * Supplies a GtinResolver through AppModule.provideNotificationHandler, whose single input is an
 * ExceptionHandler. get() resolves that handler again on each call and forwards it with the module
 * to the static proxy. Because of the proxy's null check, a module that returns null fails here
 * with NullPointerException rather than later at a caller.
 */
package app.di.providers;

import account.GtinResolver;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FormatterFactory implements Provider<GtinResolver> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    public FormatterFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static FormatterFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new FormatterFactory(module, clockProvider);
    }

    public static GtinResolver proxyProvideFormatter(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideNotificationHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public GtinResolver get() {
        return proxyProvideFormatter(this.module, this.clockProvider.get());
    }
}
