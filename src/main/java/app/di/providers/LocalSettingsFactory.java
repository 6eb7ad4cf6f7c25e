/*
 * Wires the module together with an ExceptionHandler, SharedPreferences and a Gson instance, each
 * kept as a provider until get() runs. The static proxy is the only place the module method is
 * called, so get() and any direct caller share the same null check.
 */
package app.di.providers;

import account.ReminderRepository;
import app.exceptions.ExceptionHandler;
import com.google.gson.Gson;

import android.content.SharedPreferences;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a ReminderRepository through AppModule.provideSettingsStore, using the
 * ExceptionHandler, SharedPreferences and Gson. Every get() calls the module again and keeps
 * nothing.
 */
public final class LocalSettingsFactory implements Provider<ReminderRepository> {
    private final AppModule module;

    private final Provider<ExceptionHandler> clockProvider;

    /**
     * Resolved on each get(); which preferences it points to is decided outside this class, by
     * whoever binds the provider.
     */
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    private final Provider<Gson> serializerProvider;

    public LocalSettingsFactory(
            AppModule module,
            Provider<ExceptionHandler> clockProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<Gson> serializerProvider) {
        this.module = module;
        this.clockProvider = clockProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.serializerProvider = serializerProvider;
    }

    public static LocalSettingsFactory create(
            AppModule module,
            Provider<ExceptionHandler> clockProvider,
            Provider<SharedPreferences> sharedPreferencesProvider,
            Provider<Gson> serializerProvider) {
        return new LocalSettingsFactory(module, clockProvider, sharedPreferencesProvider, serializerProvider);
    }

    /**
     * Accepts already-resolved values, so a caller can pass its own SharedPreferences or Gson
     * without building providers. A null return from provideSettingsStore becomes a
     * NullPointerException carrying the message below.
     */
    public static ReminderRepository proxyProvideLocalSettings(
            AppModule instance,
            ExceptionHandler clock,
            SharedPreferences sharedPreferences,
            Gson serializer) {
        return Preconditions.checkNotNull(instance.provideSettingsStore(clock, sharedPreferences, serializer), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReminderRepository get() {
        // Resolves the ExceptionHandler, then SharedPreferences, then the Gson. If one
        // throws, the later ones are not requested.
        return proxyProvideLocalSettings(this.module, this.clockProvider.get(), this.sharedPreferencesProvider.get(), this.serializerProvider.get());
    }
}
