/*
 * Dagger module with one open provider that builds a ReactNativeBridgeInitializer from twelve
 * injected dependencies and exposes it only as a ReadyListener. The class and the method are open,
 * so a subclass can override the binding. Arguments are forwarded in the same order as the
 * parameters, so any reordering must change both lists together.
 */
package app.di2

import account.ArticleCache
import account.DeviceIdProvider
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.bridge.ArticleDeserializer
import app.bridge.CartSerializer
import app.bridge.ReactNativeBridgeInitializer
import app.bridge.ReadyListener
import app.cart4.CartOperations
import app.deeplink.ExternalEventListener
import app.delivery.LocaleManager
import app.monitoring.ErrorLogger
import app.support.DeepLinkRouter
import com.raltarel.android.PicnicApplication
import dagger.Module
import dagger.Provides

@Module
open class CartModule {
    /**
     * Dagger matches parameters by type, not name. The ExternalEventListener here comes from
     * AppModule's binding and the CartOperations from InteractorModule.
     */
    @Provides
    open fun provideCartManager(applicationContext: PicnicApplication,
            localeManager: LocaleManager, sessionInfoManager: SessionManager,
            deviceInfoManager: DeviceIdProvider, cartInteractor: CartOperations,
            storeControl: ArticleCache, articleDeserializer: ArticleDeserializer,
            analyticsHelper: AnalyticsTracker, fusionEventHandler: ExternalEventListener,
            navigationManager: DeepLinkRouter, cartSerializer: CartSerializer,
            errorMonitoring: ErrorLogger): ReadyListener {
        return ReactNativeBridgeInitializer(applicationContext, localeManager, sessionInfoManager,
                deviceInfoManager, cartInteractor, storeControl, articleDeserializer, analyticsHelper,
                fusionEventHandler, navigationManager, cartSerializer, errorMonitoring)
    }
}
