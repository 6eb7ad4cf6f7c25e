/*
 * Supplies an ArticleCache from AppModule.provideSyncHandler, which takes an ExceptionHandler
 * drawn from the stored provider. get() pulls a handler from that provider on each call and passes
 * it through the static proxy, so a null module result fails fast instead of reaching callers.
 */
package app.di.providers;

import account.ArticleCache;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Provider<ArticleCache> {
    private final AppModule module;

    /**
     * Source of the ExceptionHandler argument; it is queried once per get().
     */
    private final Provider<ExceptionHandler> clockProvider;

    public ApiServiceFactory(AppModule module, Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
    }

    public static ApiServiceFactory create(AppModule module, Provider<ExceptionHandler> clockProvider) {
        return new ApiServiceFactory(module, clockProvider);
    }

    public static ArticleCache proxyProvideApiService(AppModule instance, ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideSyncHandler(clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ArticleCache get() {
        return proxyProvideApiService(this.module, this.clockProvider.get());
    }
}
