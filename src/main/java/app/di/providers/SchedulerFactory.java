/*
 * Supplies a PmlRepository from AppModule.provideTimeProvider, which takes no arguments, so the
 * only state is the module reference. get() delegates to the static proxy, which turns a null
 * result into NullPointerException with the message shown; no instance is cached.
 */
package app.di.providers;

import account.PmlRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SchedulerFactory implements Provider<PmlRepository> {
    private final AppModule module;

    public SchedulerFactory(AppModule module) {
        this.module = module;
    }

    public static SchedulerFactory create(AppModule module) {
        return new SchedulerFactory(module);
    }

    public static PmlRepository proxyProvideScheduler(AppModule instance) {
        return Preconditions.checkNotNull(instance.provideTimeProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PmlRepository get() {
        return proxyProvideScheduler(this.module);
    }
}
