/*
 * Supplies an ErrorLogger for dependency injection by passing an ErrorMonitoringModule and three
 * resolved dependencies to the module's provideErrorMonitor method. The module is held directly,
 * while the other three are held as providers and resolved only when get() runs, so nothing is
 * looked up at construction time.
 */
package app.di2;

import app.delivery.LocaleManager;
import app.monitoring.ErrorLogger;
import app.settings.BrazeSdkRepository;
import com.raltarel.android.PicnicApplication;

import javax.inject.Provider;

public final class ApplicationServiceFactory implements Provider<ErrorLogger> {
  private final ErrorMonitoringModule module;

  private final Provider<PicnicApplication> applicationProvider;

  private final Provider<BrazeSdkRepository> sessionProvider;

  private final Provider<LocaleManager> settingsProvider;

  public ApplicationServiceFactory(ErrorMonitoringModule module,
      Provider<PicnicApplication> applicationProvider,
      Provider<BrazeSdkRepository> sessionProvider, Provider<LocaleManager> settingsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ErrorLogger get() {
    // Arguments are evaluated left to right, so the application provider is asked first, then the
    // session provider, then the settings provider. Every call resolves all three again rather
    // than reusing earlier values.
    return provideApplicationService(module, applicationProvider.get(), sessionProvider.get(), settingsProvider.get());
  }

  public static ApplicationServiceFactory create(ErrorMonitoringModule module,
      Provider<PicnicApplication> applicationProvider,
      Provider<BrazeSdkRepository> sessionProvider, Provider<LocaleManager> settingsProvider) {
    // Does the same as the constructor and makes no checks on its arguments.
    return new ApplicationServiceFactory(module, applicationProvider, sessionProvider, settingsProvider);
  }

  /**
   * Static form of get() for callers that already hold the dependencies. The module result goes
   * through Preconditions.checkNotNull together with the null-result message.
   */
  public static ErrorLogger provideApplicationService(ErrorMonitoringModule module,
      PicnicApplication application, BrazeSdkRepository session, LocaleManager settings) {
    return dagger.internal.Preconditions.checkNotNull(module.provideErrorMonitor(application, session, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
