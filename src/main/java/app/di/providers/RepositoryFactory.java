/*
 * Supplies a StoreAccessRepository by calling AppModule.provideSettingsHandler with an
 * ExceptionHandler and the repository from app.settings, both held as providers. get() resolves
 * them, handler first, and passes them with the module to the static proxy. The proxy throws
 * NullPointerException if the module returns null, so no caller sees a null repository.
 */
package app.di.providers;

import account.StoreAccessRepository;
import app.exceptions.ExceptionHandler;
import app.settings.BrazeSdkRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider<StoreAccessRepository> {
    private final AppModule module;
    private final Provider<ExceptionHandler> clockProvider;
    private final Provider<BrazeSdkRepository> storeProvider;

    /**
     * create() forwards the same three arguments here. The second argument is the ExceptionHandler
     * provider and the third is the app.settings repository provider, matching the module method's
     * order.
     */
    public RepositoryFactory(AppModule appModule, Provider<ExceptionHandler> provider, Provider<BrazeSdkRepository> provider2) {
        this.module = appModule;
        this.clockProvider = provider;
        this.storeProvider = provider2;
    }

    public static RepositoryFactory create(AppModule appModule, Provider<ExceptionHandler> provider, Provider<BrazeSdkRepository> provider2) {
        return new RepositoryFactory(appModule, provider, provider2);
    }

    public static StoreAccessRepository proxyProvideRepository(AppModule appModule, ExceptionHandler exceptionHandler, BrazeSdkRepository brazeSdkRepository) {
        return Preconditions.checkNotNull(appModule.provideSettingsHandler(exceptionHandler, brazeSdkRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public StoreAccessRepository get() {
        return proxyProvideRepository(this.module, this.clockProvider.get(), this.storeProvider.get());
    }
}
