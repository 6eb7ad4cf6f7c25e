/*
 * Provides SharedPreferences by resolving a Context and passing it to
 * PreferencesModule.providePreferences. The static providePreferences makes that call and its null
 * check, and get() only adds the provider lookup.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PreferencesFactory implements Provider<SharedPreferences> {
    private final PreferencesModule module;
    private final Provider<Context> contextProvider;

    public PreferencesFactory(PreferencesModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static PreferencesFactory create(PreferencesModule module, Provider<Context> contextProvider) {
        return new PreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences providePreferences(PreferencesModule module, Context context) {
        return Preconditions.checkNotNull(module.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SharedPreferences get() {
        // The Context is fetched anew on each get(), and this factory holds no preferences object
        // between calls.
        return providePreferences(this.module, this.contextProvider.get());
    }
}
