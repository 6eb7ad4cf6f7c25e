/*
 * Supplies a ContactInformationRepository by passing an ExceptionHandler to
 * AppModule.provideExceptionGuard. create() takes the same two arguments as the constructor and
 * only forwards them. get() resolves the handler and calls the static proxy, which refuses a null
 * module result.
 */
package app.di.providers;

import account.ContactInformationRepository;
import app.exceptions.ExceptionHandler;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientFactory implements Provider<ContactInformationRepository> {
    private final AppModule module;
    private final Provider<ExceptionHandler> clockProvider;

    public ClientFactory(AppModule appModule, Provider<ExceptionHandler> provider) {
        this.module = appModule;
        this.clockProvider = provider;
    }

    public static ClientFactory create(AppModule appModule, Provider<ExceptionHandler> provider) {
        return new ClientFactory(appModule, provider);
    }

    /**
     * Callers that already hold the module and a handler can skip the provider; the check throws
     * NullPointerException rather than return null.
     */
    public static ContactInformationRepository proxyProvideClient(AppModule appModule, ExceptionHandler exceptionHandler) {
        return Preconditions.checkNotNull(appModule.provideExceptionGuard(exceptionHandler), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public ContactInformationRepository get() {
        return proxyProvideClient(this.module, this.clockProvider.get());
    }
}
