/*
 * Exposes ThreadingModule.provideExecutorService as a Provider of ExecutorService, with no other
 * dependencies.
 */
package app.di2;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ExecutorFactory implements Provider<ExecutorService> {
    private final ThreadingModule module;

    public ExecutorFactory(ThreadingModule module) {
        this.module = module;
    }

    public static ExecutorFactory create(ThreadingModule module) {
        return new ExecutorFactory(module);
    }

    public static ExecutorService provideExecutor(ThreadingModule module) {
        // ThreadingModule decides whether one executor is shared or a new one is made per call;
        // this line only rejects null with a NullPointerException.
        return Preconditions.checkNotNull(module.provideExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ExecutorService get() {
        return provideExecutor(this.module);
    }
}
