/*
 * Supplies the SchedulerProvider from ThreadingModule.provideSchedulerProvider. Like
 * ExecutorFactory, it depends on the ThreadingModule alone.
 */
package app.di2;

import viewmodel.SchedulerProvider;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class StorageFactory implements Provider<SchedulerProvider> {
    private final ThreadingModule module;

    public StorageFactory(ThreadingModule module) {
        this.module = module;
    }

    public static StorageFactory create(ThreadingModule module) {
        return new StorageFactory(module);
    }

    public static SchedulerProvider provideStorage(ThreadingModule module) {
        // A null SchedulerProvider from the module is rejected here with NullPointerException
        // instead of surfacing later in its consumers.
        return Preconditions.checkNotNull(module.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SchedulerProvider get() {
        return provideStorage(this.module);
    }
}
