/*
 * Supplies an account.MessageRepository by calling AppModule.provideMessageRepository with an
 * app.message.MessageRepository, a MessageStateMapper and an ExceptionHandler. Two types share the
 * simple name MessageRepository, so the app.message one is written out in full. get() resolves the
 * three providers and funnels them through the static proxy, which turns a null result into an
 * exception.
 */
package app.di.providers;

import account.MessageRepository;
import app.exceptions.ExceptionHandler;
import app.inject.household.MessageStateMapper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthFactory implements Provider<MessageRepository> {
    private final AppModule module;

    /**
     * Holds the app.message variant, which becomes the first module argument; the imported account
     * variant is what this factory returns.
     */
    private final Provider<app.message.MessageRepository> credentialsProvider;

    private final Provider<MessageStateMapper> tokenProvider;

    private final Provider<ExceptionHandler> clockProvider;

    public AuthFactory(
            AppModule module,
            Provider<app.message.MessageRepository> credentialsProvider,
            Provider<MessageStateMapper> tokenProvider,
            Provider<ExceptionHandler> clockProvider) {
        this.module = module;
        this.credentialsProvider = credentialsProvider;
        this.tokenProvider = tokenProvider;
        this.clockProvider = clockProvider;
    }

    public static AuthFactory create(
            AppModule module,
            Provider<app.message.MessageRepository> credentialsProvider,
            Provider<MessageStateMapper> tokenProvider,
            Provider<ExceptionHandler> clockProvider) {
        return new AuthFactory(module, credentialsProvider, tokenProvider, clockProvider);
    }

    public static MessageRepository proxyProvideAuth(
            AppModule instance,
            app.message.MessageRepository credentials,
            MessageStateMapper token,
            ExceptionHandler clock) {
        return Preconditions.checkNotNull(instance.provideMessageRepository(credentials, token, clock), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public MessageRepository get() {
        // Arguments are evaluated left to right, so the app.message repository is requested first
        // and the ExceptionHandler last; an exception from one skips the rest.
        return proxyProvideAuth(this.module, this.credentialsProvider.get(), this.tokenProvider.get(), this.clockProvider.get());
    }
}
