/*
 * Wires three providers, for Context, MainThreadBus and ExecutorService, into
 * AppModule.provideExceptionHandler and presents the result as a Provider. The constructor and
 * create() only store the module and the providers. Nothing is resolved until get(), which reads
 * each provider once per call. The ExecutorService type matches what ExecutorFactory supplies, and
 * the Context type what ContextFactory supplies.
 */
package app.di2;

import android.content.Context;

import app.exceptions.ExceptionHandler;
import app.ui.MainThreadBus;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Provides the ExceptionHandler built by module.provideExceptionHandler from the context, the
 * main-thread bus and the executor.
 */
public final class TranslatorFactory implements Provider<ExceptionHandler> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<MainThreadBus> mainThreadBusProvider;
    private final Provider<ExecutorService> executorServiceProvider;

    public TranslatorFactory(AppModule module, Provider<Context> contextProvider, Provider<MainThreadBus> mainThreadBusProvider, Provider<ExecutorService> executorServiceProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.mainThreadBusProvider = mainThreadBusProvider;
        this.executorServiceProvider = executorServiceProvider;
    }

    public static TranslatorFactory create(AppModule module, Provider<Context> contextProvider, Provider<MainThreadBus> mainThreadBusProvider, Provider<ExecutorService> executorServiceProvider) {
        return new TranslatorFactory(module, contextProvider, mainThreadBusProvider, executorServiceProvider);
    }

    /**
     * Callable directly with concrete dependencies. The result passes through Preconditions.checkNotNull with the
     * null-return message.
     */
    public static ExceptionHandler provideTranslator(AppModule module, Context context, MainThreadBus mainThreadBus, ExecutorService executorService) {
        return Preconditions.checkNotNull(module.provideExceptionHandler(context, mainThreadBus, executorService), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ExceptionHandler get() {
        // The three providers are read left to right on every call. No ExceptionHandler is kept,
        // so each repeated get() reaches the module.
        return provideTranslator(this.module, this.contextProvider.get(), this.mainThreadBusProvider.get(), this.executorServiceProvider.get());
    }
}
