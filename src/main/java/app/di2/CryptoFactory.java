/*
 * Bridges a SettingsDataSource provider to AppModule.providePicnicSettingsManager and exposes the
 * outcome as a Provider. The constructor and create() only store the module and the source
 * provider. The module method is the one place where the repository is built, and both get() and
 * provideCrypto reach it.
 */
package app.di2;

import app.settings.BrazeSdkRepository;
import app.settings.SettingsDataSource;

import javax.inject.Provider;

import dagger.internal.Preconditions;

/**
 * Provides BrazeSdkRepository via module.providePicnicSettingsManager from a SettingsDataSource fetched
 * on every get().
 */
public final class CryptoFactory implements Provider<BrazeSdkRepository> {
    private final AppModule module;
    private final Provider<SettingsDataSource> settingsDataSourceProvider;

    public CryptoFactory(AppModule module, Provider<SettingsDataSource> settingsDataSourceProvider) {
        this.module = module;
        this.settingsDataSourceProvider = settingsDataSourceProvider;
    }

    public static CryptoFactory create(AppModule module, Provider<SettingsDataSource> settingsDataSourceProvider) {
        return new CryptoFactory(module, settingsDataSourceProvider);
    }

    /**
     * Callable directly with a concrete SettingsDataSource. The result passes through Preconditions.checkNotNull with
     * the null-return message.
     */
    public static BrazeSdkRepository provideCrypto(AppModule module, SettingsDataSource settingsDataSource) {
        return Preconditions.checkNotNull(module.providePicnicSettingsManager(settingsDataSource), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public BrazeSdkRepository get() {
        // The data source is resolved before the module call, so a failure in its provider stops
        // get() before the module is touched.
        return provideCrypto(this.module, this.settingsDataSourceProvider.get());
    }
}
