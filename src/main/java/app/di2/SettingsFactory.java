/*
 * Provides the DeviceIdProvider made by AppModule.provideDeviceInfoManager from a Context and
 * SharedPreferences, both resolved from their providers each time get() runs. The static
 * provideSettings holds the module call and the null check, so it can also be used with objects
 * already at hand.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import account.DeviceIdProvider;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SettingsFactory implements Provider<DeviceIdProvider> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;

    public SettingsFactory(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static SettingsFactory create(AppModule module, Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
        return new SettingsFactory(module, contextProvider, sharedPreferencesProvider);
    }

    public static DeviceIdProvider provideSettings(AppModule module, Context context, SharedPreferences preferences) {
        return Preconditions.checkNotNull(module.provideDeviceInfoManager(context, preferences), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DeviceIdProvider get() {
        // Context is obtained before SharedPreferences because arguments are evaluated left to
        // right; if the Context provider throws, the preferences provider is never asked.
        return provideSettings(this.module, this.contextProvider.get(), this.sharedPreferencesProvider.get());
    }
}
