/*
 * Provides the SessionManager produced by AppModule.provideSessionInfoManager, which needs a
 * Context, a LocaleManager, SharedPreferences, a Gson instance and an ErrorLogger. Each of those
 * five arrives as a Provider and is resolved only when get() runs, in parameter order. The static
 * provideSessionClient then makes the module call and null-checks the result. The constructor and
 * create() just store the providers, so building this factory does not touch the dependencies.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import account.SessionManager;
import app.delivery.LocaleManager;
import app.monitoring.ErrorLogger;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SessionClientFactory implements Provider<SessionManager> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<LocaleManager> localeManagerProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<ErrorLogger> errorLoggerProvider;

    public SessionClientFactory(AppModule module, Provider<Context> contextProvider, Provider<LocaleManager> localeManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider, Provider<ErrorLogger> errorLoggerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.localeManagerProvider = localeManagerProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.gsonProvider = gsonProvider;
        this.errorLoggerProvider = errorLoggerProvider;
    }

    public static SessionClientFactory create(AppModule module, Provider<Context> contextProvider, Provider<LocaleManager> localeManagerProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Gson> gsonProvider, Provider<ErrorLogger> errorLoggerProvider) {
        return new SessionClientFactory(module, contextProvider, localeManagerProvider, sharedPreferencesProvider, gsonProvider, errorLoggerProvider);
    }

    /**
     * Usable directly with concrete objects, skipping the providers, when a caller already holds
     * the context, preferences and Gson.
     */
    public static SessionManager provideSessionClient(AppModule module, Context context, LocaleManager localeManager, SharedPreferences preferences, Gson gson, ErrorLogger errorLogger) {
        return Preconditions.checkNotNull(module.provideSessionInfoManager(context, localeManager, preferences, gson, errorLogger), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public SessionManager get() {
        // SharedPreferences here has the type PreferencesFactory provides, and LocaleManager the
        // type SessionModuleFactory provides. The providers passed in decide which instances
        // arrive.
        return provideSessionClient(this.module, this.contextProvider.get(), this.localeManagerProvider.get(), this.sharedPreferencesProvider.get(), this.gsonProvider.get(), this.errorLoggerProvider.get());
    }
}
