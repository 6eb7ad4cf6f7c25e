/*
 * Starts the Electrode React Native container and, once the container reports ready, runs
 * NativeSessionBridge.start() on the io scheduler. Its first emission becomes a one-time readiness
 * signal. Callers wait on whenInitialized(), which succeeds with the first Unit or fails if the
 * start stream errors.
 */
package app.bridge

import account.ArticleCache
import account.DeviceIdProvider
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.cart4.CartOperations
import app.delivery.LocaleManager
import app.deeplink.ExternalEventListener
import app.monitoring.ErrorLogger
import app.support.DeepLinkRouter
import com.raltarel.android.PicnicApplication
import com.walmartlabs.ern.container.ElectrodeReactContainer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ReactNativeBridgeInitializer(
  private val application: PicnicApplication,
  localeManager: LocaleManager,
  sessionInfoManager: SessionManager,
  deviceInfoManager: DeviceIdProvider,
  cartInteractor: CartOperations,
  storeControl: ArticleCache,
  articleDeserializer: ArticleDeserializer,
  analyticsHelper: AnalyticsTracker,
  fusionEventHandler: ExternalEventListener,
  navigationManager: DeepLinkRouter,
  cartSerializer: CartSerializer,
  errorMonitoring: ErrorLogger
) : ReadyListener {

  private val handler = NativeSessionBridge(
    application, localeManager, sessionInfoManager, deviceInfoManager, cartInteractor,
    storeControl, articleDeserializer, analyticsHelper, fusionEventHandler, navigationManager,
    cartSerializer, errorMonitoring
  )
  /**
   * A BehaviorSubject, so callers of whenInitialized() after readiness still get the stored value.
   */
  private val initializedSubject: BehaviorSubject<Unit> = BehaviorSubject.create()

  private fun onInitialized(any: Any) {
    initializedSubject.onNext(Unit)
  }

  /**
   * Later emissions from start() push more Unit values. whenInitialized() only takes the first
   * one.
   */
  private fun startInitialization() {
    handler.start()
      .subscribeOn(Schedulers.io())
      .subscribe(
        { any -> onInitialized(any) },
        { throwable -> initializedSubject.onError(throwable) }
      )
  }

  override fun whenInitialized(): Single<Unit> {
    return initializedSubject.firstOrError()
  }


  override fun initialize() {
    val config = ElectrodeReactContainer.Config().also {
      it.isReactNativeDeveloperSupport(false)
    }
    // The listener is registered before initialize, so the ready callback is in place when the
    // container starts.
    ElectrodeReactContainer.registerReactNativeReadyListener {
      startInitialization()
    }
    ElectrodeReactContainer.initialize(application, config)
  }
}
