/*
 * Sets up process-wide state at launch. onCreate builds the dependency component, stores it in
 * InstanceHolder and has it fill the lateinit fields, then runs bootstrap, event bus, error
 * logging, fonts, analytics and loader steps before configuring network services and locale. The
 * order matters because those steps read fields that exist only after setupComponent. The class
 * also hosts the React Native container, passes memory pressure to Glide and can restart the
 * process.
 */
package com.raltarel.android

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import app.analytics.AnalyticsInitializer
import app.analytics.AnalyticsLifecycleCallbacks
import app.analytics2.AnalyticsTracker
import app.analytics2.ErrorMonitoringTree
import app.analytics3.ActivityLifecycleTracker
import app.analytics3.AdjustTracker
import app.bootstrap.Bootstrap
import app.braze.BrazeManager
import app.bridge.ReadyListener
import app.component.AppComponentImpl
import app.delivery.LocaleManager
import app.deeplink.ActivityEventHandler
import app.di2.AppModule
import app.injection3.AppComponent
import app.instance.InstanceHolder
import app.monitoring.ErrorLogger
import app.preload.Preloader
import app.settings.BrazeSdkRepository
import app.startup.ViewPumpHelper
import app.ui.MainThreadBus
import app.util.FontPaths
import account.AccountManager
import account.ServiceRegistry
import account.SessionManager
import com.bumptech.glide.Glide
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.google.gson.Gson
import com.jakewharton.processphoenix.ProcessPhoenix
import com.raltarel.android.ui.activity.SplashActivity
import com.walmartlabs.ern.container.ElectrodeReactContainer
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import javax.inject.Inject
import okhttp3.OkHttpClient
import timber.log.Timber

open class PicnicApplication : Application(), ReactApplication {
    /**
     * These are filled by injectPicnicApplication in setupComponent, and reading any of them
     * before that throws.
     */
    @Inject
    lateinit var picnicFusionLoader: ReadyListener

    @Inject
    lateinit var sessionInfoManager: SessionManager

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var adjustTracker: AdjustTracker

    @Inject
    lateinit var mainEventHandler: ActivityEventHandler

    @Inject
    lateinit var bus: MainThreadBus

    @Inject
    lateinit var accountControl: AccountManager

    @Inject
    lateinit var localeManager: LocaleManager

    @Inject
    lateinit var errorMonitoring: ErrorLogger

    @Inject
    lateinit var analyticsHelper: AnalyticsTracker

    @Inject
    lateinit var settingsManager: BrazeSdkRepository

    override fun getReactNativeHost(): ReactNativeHost {
        return ElectrodeReactContainer.getReactNativeHost()
    }

    /**
     * This runs before onCreate, so ViewPumpHelper is installed before any component exists.
     */
    protected override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        ViewPumpHelper.install(this)
    }

    companion object {
        /**
         * Only markInitialized writes this, and only ever to true.
         */
        private var appInitialized = false

        fun markInitialized() {
            appInitialized = true
        }

        /**
         * Debug builds only (SplashActivity checks AndroidUtils.isDebugEnabled): logs also go to
         * logcat.
         */
        fun startDebugTools() {
            Timber.plant(Timber.DebugTree())
        }
    }

    /**
     * It is open so a subclass can supply another component, and onCreate calls it once before any
     * injection.
     */
    open fun buildComponent(): AppComponent {
        return AppComponentImpl.builder().appModule(AppModule(this)).build()
    }

    override fun onCreate() {
        super.onCreate()
        setupComponent(this.buildComponent())
        Bootstrap.init(this)
        // Preloading runs only on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Preloader.preload(this)
        }
        initEventBus()
        initErrorMonitoring()
        initCalligraphy()
        initAdjustAndAnalytics()
        startFusionLoader()
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the string
        // resource and the !! never sees null.
        val baseUrl: String? = sessionInfoManager.baseUrl
        ServiceRegistry.initialize(
            (if (TextUtils.isEmpty(baseUrl)) getString(R.string.config_server_global_endpoint) else baseUrl)!!,
            okHttpClient,
            gson,
            sessionInfoManager,
            analyticsHelper,
        )
        // The locale is applied only when a country is saved; with none, it is left unchanged.
        val country: String? = sessionInfoManager.country
        if (country != null) {
            localeManager.withLocale(country, this)
        }
    }

    private fun initEventBus() {
        bus.register(mainEventHandler)
        // initAdjustAndAnalytics later registers a second, separate lifecycle callback.
        registerActivityLifecycleCallbacks(AnalyticsLifecycleCallbacks(analyticsHelper))
    }

    @SuppressWarnings("deprecation")
    private fun initCalligraphy() {
        // Every inflated view gets Inter-Regular as its default font unless its fontPath attribute
        // names another.
        val viewPump =
            ViewPump.builder()
                .addInterceptor(
                    CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                            .setDefaultFontPath(FontPaths.fontsPath + "Inter-Regular.ttf")
                            .setFontAttrId(R.attr.fontPath)
                            .build(),
                    ),
                )
                .build()
        ViewPump.init(viewPump)
    }

    private fun initAdjustAndAnalytics() {
        adjustTracker.initialize(this)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
        AnalyticsInitializer(accountControl.userInfoObservable, settingsManager.stream, BrazeManager(this, settingsManager))
            .attachApplication(this)
    }

    private fun initErrorMonitoring() {
        // This is planted before the font and analytics steps, so their log calls already reach
        // this tree.
        Timber.plant(ErrorMonitoringTree(accountControl, true, sessionInfoManager, errorMonitoring))
    }

    private fun startFusionLoader() {
        picnicFusionLoader.initialize()
    }

    /**
     * Both memory callbacks only release Glide's in-memory cache, and trimMemory passes the level
     * through.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Glide.get(this).trimMemory(level)
    }

    fun restartApp() {
        // This kills and restarts the process into SplashActivity, so onCreate and the whole setup
        // run again.
        ProcessPhoenix.triggerRebirth(this, Intent(this, SplashActivity::class.java))
    }

    fun setupComponent(component: AppComponent) {
        // The component must be stored first, since injection is called on whatever InstanceHolder
        // returns.
        InstanceHolder.setInstance(component)
        InstanceHolder.getInstance().injectPicnicApplication(this)
    }
}
