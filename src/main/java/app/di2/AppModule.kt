/*
 * Dagger module that exposes the application object passed to its constructor as both Context and
 * PicnicApplication, and builds app-wide collaborators from it. Providers that take a Context
 * receive that same application object through provideContext. Exception handling is assembled by
 * registering one delegate per exception class on a builder. ExternalEventListener is bound by
 * handing back whatever the ActivityEventHandler binding produces. No method carries a scope
 * annotation, so Dagger calls each provider again for every request.
 */
package app.di2

import account.AccountManager
import account.DeviceIdProvider
import account.SessionManager
import app.analytics3.AdjustTracker
import app.delivery.LocaleManager
import app.deeplink.ActivityEventHandler
import app.deeplink.ExternalEventListener
import app.exceptions.ExceptionHandler
import app.exceptions.delegates.MaintenanceModeExceptionHandler
import app.exceptions.delegates.SessionTimeoutExceptionHandler
import app.monitoring.ErrorLogger
import app.network.exception.HttpRequestException
import app.network.exception.RequestUrlException
import app.settings.BrazeSdkRepository
import app.settings.SettingsDataSource
import app.ui.MainThreadBus
import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import com.raltarel.android.PicnicApplication
import dagger.Module
import dagger.Provides
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.ExecutorService

@Module
class AppModule(private val application: PicnicApplication) {
    /**
     * Requests for Context and for PicnicApplication both resolve to the single application object
     * held by the module.
     */
    @Provides
    fun provideContext(): Context {
        return application
    }

    @Provides
    fun provideApplication(): PicnicApplication {
        return application
    }

    /**
     * RequestUrlException is routed to a maintenance-mode delegate that needs the context, bus and
     * executor, while HttpRequestException goes to a session-timeout delegate that needs only the
     * bus.
     */
    @Provides
    fun provideExceptionHandler(context: Context, eventBus: MainThreadBus, executor: ExecutorService): ExceptionHandler {
        return ExceptionHandler.Builder()
            .addDelegate(RequestUrlException::class.java,
                    MaintenanceModeExceptionHandler(context, eventBus, executor))
            .addDelegate(HttpRequestException::class.java, SessionTimeoutExceptionHandler(eventBus))
            .build()
    }

    /**
     * The same SharedPreferences binding also feeds DeviceIdProvider below.
     */
    @Provides
    fun provideSessionInfoManager(context: Context, localeManager: LocaleManager,
            preferences: SharedPreferences, gson: Gson, errorMonitoring: ErrorLogger): SessionManager {
        return SessionManager(context, localeManager, preferences, gson, errorMonitoring)
    }

    @Provides
    fun provideDeviceInfoManager(context: Context, preferences: SharedPreferences): DeviceIdProvider {
        return DeviceIdProvider(context, preferences)
    }

    @Provides
    fun providePicnicSettingsManager(settingsDataSource: SettingsDataSource): BrazeSdkRepository {
        return BrazeSdkRepository(settingsDataSource)
    }

    @Provides
    fun provideMarketingManager(accountControl: AccountManager): AdjustTracker {
        return AdjustTracker(accountControl)
    }

    /**
     * Unscoped, so Locale.getDefault() is read again for each injection, and later injections see
     * a changed JVM default locale.
     */
    @Provides
    fun provideLocale(): Locale {
        return Locale.getDefault()
    }

    @Provides
    fun provideFirebaseMessaging(context: Context): FirebaseMessaging {
        // getInstance() is only reached after FirebaseApp.initializeApp(context) has run, so keep
        // this order.
        FirebaseApp.initializeApp(context)
        return FirebaseMessaging.getInstance()
    }

    /**
     * Unscoped, so each injection point that asks for ActivityEventHandler gets a new instance.
     */
    @Provides
    fun provideMainEventHandler(): ActivityEventHandler {
        return ActivityEventHandler()
    }

    /**
     * Consumers of ExternalEventListener get an ActivityEventHandler object. Since neither binding
     * is scoped, it is a different instance from the one another class receives for
     * ActivityEventHandler.
     */
    @Provides
    fun provideFusionEventHandler(mainEventHandler: ActivityEventHandler): ExternalEventListener {
        return mainEventHandler
    }
}
