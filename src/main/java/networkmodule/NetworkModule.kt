package networkmodule

import account.DeviceIdProvider
import account.SessionManager
import android.content.Context
import app.analytics2.AnalyticsTracker
import app.deeplink.ActivityEventHandler
import app.interceptors.ConsentTopicsInterceptor
import app.interceptors.HeaderInterceptor
import app.interceptors.MetaInfoInterceptor
import app.interceptors.RedirectInterceptor
import app.interceptors.SessionInterceptor
import app.network.interceptor.ErrorMappingInterceptor
import app.ui.AndroidUtils
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

@Module
open class NetworkModule {

    @Provides
    open fun provideCache(context: Context): Cache = Cache(File(context.cacheDir, HTTP_CACHE_DIR), HTTP_CACHE_SIZE)

    @Provides
    open fun provideHeaderInterceptor(context: Context, sessionInfoManager: SessionManager,
            deviceInfoManager: DeviceIdProvider): HeaderInterceptor =
        HeaderInterceptor(context, sessionInfoManager, deviceInfoManager)

    /**
     * Request and response bodies are logged in debug builds only.
     */
    @Provides
    open fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = if (AndroidUtils.isDebugBuild()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

    @Provides
    open fun provideSessionInterceptor(sessionInfoManager: SessionManager): SessionInterceptor =
        SessionInterceptor(sessionInfoManager)

    @Provides
    open fun provideAnalyticsInterceptor(analyticsHelper: AnalyticsTracker): MetaInfoInterceptor =
        MetaInfoInterceptor(analyticsHelper)

    @Provides
    open fun provideErrorInterceptor(): ErrorMappingInterceptor = ErrorMappingInterceptor()

    @Provides
    open fun provideConsentInterceptor(mainEventHandler: ActivityEventHandler): ConsentTopicsInterceptor =
        ConsentTopicsInterceptor(mainEventHandler)

    @Provides
    open fun provideMaintenanceInterceptor(mainEventHandler: ActivityEventHandler): RedirectInterceptor =
        RedirectInterceptor(mainEventHandler)

    /**
     * Interceptors run in the order added. Error mapping is outermost, so every failure and non-2xx
     * answer reaches callers as an exception; redirects are followed by RedirectInterceptor (it
     * turns store links into deep links), so OkHttp's own redirect handling is off. Headers are
     * added last, right before the request leaves, and the logger sees what is sent.
     */
    @Provides
    open fun provideOkHttpClient(cache: Cache, headerInterceptor: HeaderInterceptor,
            loggingInterceptor: HttpLoggingInterceptor, sessionInterceptor: SessionInterceptor,
            analyticsInterceptor: MetaInfoInterceptor, errorInterceptor: ErrorMappingInterceptor,
            consentInterceptor: ConsentTopicsInterceptor, maintenanceInterceptor: RedirectInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .followRedirects(false)
            .addInterceptor(errorInterceptor)
            .addInterceptor(analyticsInterceptor)
            .addInterceptor(consentInterceptor)
            .addInterceptor(maintenanceInterceptor)
            .addInterceptor(sessionInterceptor)
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()

    private companion object {
        const val HTTP_CACHE_DIR = "http"
        const val HTTP_CACHE_SIZE = 10L * 1024 * 1024
        const val TIMEOUT_SECONDS = 30L
    }
}
