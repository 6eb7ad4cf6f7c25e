/*
 * Dagger module that binds ErrorLogger to a CompositeErrorLogger. The open class and method let a
 * subclass replace it.
 */
package app.di2

import app.delivery.LocaleManager
import app.monitoring.CompositeErrorLogger
import app.monitoring.DatadogMonitoringTool
import app.monitoring.ErrorLogger
import app.monitoring.SentryMonitoringTool
import app.settings.BrazeSdkRepository
import com.raltarel.android.PicnicApplication
import dagger.Module
import dagger.Provides

@Module
open class ErrorMonitoringModule {
    @Provides
    open fun provideErrorMonitor(applicationContext: PicnicApplication,
            settingsManager: BrazeSdkRepository, localeManager: LocaleManager): ErrorLogger {
        // Tools are listed Sentry first, then Datadog. Only the Datadog tool receives the settings
        // repository.
        return CompositeErrorLogger(applicationContext, localeManager, mutableListOf(
                SentryMonitoringTool(),
                DatadogMonitoringTool(settingsManager)))
    }
}
