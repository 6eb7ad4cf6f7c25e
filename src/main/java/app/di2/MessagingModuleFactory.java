/*
 * Wraps MessagingModule.provideMessagingHelper as a Provider of TaskScheduler. That method builds
 * a new DefaultTaskScheduler each time, so every get() on this factory yields a separate instance,
 * checked for null before it is returned.
 */
package app.di2;

import app.resources.TaskScheduler;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class MessagingModuleFactory implements Provider<TaskScheduler> {
    private final MessagingModule module;

    public MessagingModuleFactory(MessagingModule module) {
        this.module = module;
    }

    public static MessagingModuleFactory create(MessagingModule module) {
        return new MessagingModuleFactory(module);
    }

    public static TaskScheduler provideMessagingHelper(MessagingModule module) {
        return Preconditions.checkNotNull(module.provideMessagingHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaskScheduler get() {
        return provideMessagingHelper(this.module);
    }
}
