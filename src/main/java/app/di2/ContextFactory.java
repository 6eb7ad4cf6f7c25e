/*
 * Supplies the Context from AppModule.provideContext through Provider.get(). The factory keeps
 * only the module, so each get() calls the module anew.
 */
package app.di2;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ContextFactory implements Provider<Context> {
    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context provideContext(AppModule module) {
        // A null Context from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Context get() {
        return provideContext(this.module);
    }
}
