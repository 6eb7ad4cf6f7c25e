/*
 * Supplies a DeeplinkResolver from AppModule.provideRetryHandler, given an ExceptionHandler drawn
 * from the stored provider. Every get() resolves the handler again and passes it through the
 * static proxy, which also serves callers that already hold a handler. On either path a null
 * module result becomes a NullPointerException.
 */
package app.di.providers;

import account.DeeplinkResolver;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TimerFactory implements Provider<DeeplinkResolver> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    public TimerFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static TimerFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new TimerFactory(module, clockProvider);
    }

    public static DeeplinkResolver proxyProvideTimer(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideRetryHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeeplinkResolver get() {
        return proxyProvideTimer(this.module, this.clockProvider.get());
    }
}
