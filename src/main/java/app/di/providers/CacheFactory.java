/*
 * Supplies a ConsentManager through AppModule.provideLoggingHandler, which needs only an
 * ExceptionHandler. Each get() draws the handler from its provider and routes it through the
 * static proxy. The proxy can also be called directly with a handler in hand, and on both paths a
 * null from the module throws NullPointerException with the shown message.
 */
package app.di.providers;

import account.ConsentManager;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheFactory implements Provider<ConsentManager> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    public CacheFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static CacheFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new CacheFactory(module, clockProvider);
    }

    public static ConsentManager proxyProvideCache(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideLoggingHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ConsentManager get() {
        return proxyProvideCache(this.module, this.clockProvider.get());
    }
}
