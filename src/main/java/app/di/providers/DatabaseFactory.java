/*
 * Supplies the database by passing an Android Context to DatabaseModule.provideDatabase. get()
 * resolves the Context and goes through the static proxy, which throws NullPointerException on a
 * null result. This factory keeps no reference to the database, so any reuse of one instance has
 * to come from the module or from how the provider is wrapped.
 */
package app.di.providers;

import android.content.Context;

import com.raltarel.android.data.local.PicnicDatabase;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseFactory implements Provider<PicnicDatabase> {
    private final DatabaseModule module;

    private final Provider<Context> contextProvider;

    public DatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static DatabaseFactory create(DatabaseModule module, Provider<Context> contextProvider) {
        return new DatabaseFactory(module, contextProvider);
    }

    public static PicnicDatabase proxyProvideDatabase(DatabaseModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PicnicDatabase get() {
        return proxyProvideDatabase(this.module, this.contextProvider.get());
    }
}
