/*
 * Connects the native Android session to a React Native container through Electrode bridge
 * singletons. start() sends device and environment data once and streams locale changes and
 * combined session and analytics context into the bridge. It also registers handlers so that
 * requests and events from JavaScript update the stored session, API endpoint, navigation, cart
 * limit and article cache. Four BehaviorSubjects record when each outgoing session call has been
 * answered, whether it succeeded or failed. start() returns their combination so a caller can wait
 * for all four, and its Rx subscriptions are collected in the disposables container.
 */
package app.bridge

import android.content.Context
import account.ArticleCache
import account.DeviceIdProvider
import account.ServiceRegistry
import account.SessionManager
import app.analytics2.AnalyticsTracker
import app.cart4.CartOperations
import app.support.DeepLinkRouter
import app.bridge4.ErnBridge
import app.deeplink.ExternalEventListener
import app.delivery.LocaleManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.monitoring.DatadogMonitoringTool
import app.monitoring.ErrorLogger
import app.monitoring.SentryMonitoringTool
import app.ui.AndroidUtils
import bridge.api.EventBridge
import bridge.api.RequestBridge
import bridge.api.SessionBridge
import com.ernnavigation.ern.model.ErnNavRoute
import com.raltarel.android.R
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.SessionInfo
import com.midemex.coreapi.ern.api.SetDeviceSessionData
import com.midemex.coreapi.ern.model.FirebaseAnalyticsData
import com.midemex.coreapi.ern.model.UpdateEnvironmentSessionData
import com.midemex.coreapi.ern.model.UpdateNetworkSessionData
import com.midemex.coreapi.ern.model.UpdateUserSessionData
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import com.walmartlabs.electrode.reactnative.bridge.None
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import navigation.NavRouteBridge
import java.util.Locale

class NativeSessionBridge(
  private val context: Context,
  private val localeManager: LocaleManager,
  private val sessionInfoManager: SessionManager,
  private val deviceInfoManager: DeviceIdProvider,
  private val cartInteractor: CartOperations,
  private val storeControl: ArticleCache,
  private val articleDeserializer: ArticleDeserializer,
  private val analyticsHelper: AnalyticsTracker,
  private val fusionEventHandler: ExternalEventListener,
  private val navigationManager: DeepLinkRouter,
  private val cartSerializer: CartSerializer,
  private val errorMonitoring: ErrorLogger,
  private val disposables: CompositeDisposable = CompositeDisposable(),
) {

  /**
   * Each subject gets a value every time its bridge call is answered. Failures emit None.NONE too,
   * so readiness depends on a reply, not on success. The subjects are typed Any so combineLatest
   * can merge them.
   */
  private val networkSubject: BehaviorSubject<Any> = BehaviorSubject.create()
  private val userSubject: BehaviorSubject<Any> = BehaviorSubject.create()
  private val deviceSubject: BehaviorSubject<Any> = BehaviorSubject.create()
  private val environmentSubject: BehaviorSubject<Any> = BehaviorSubject.create()

  /**
   * A null payload still reaches the session manager, as a null user id and an empty feature-flag
   * list, and is then saved and acknowledged.
   */
  private fun handleUserSessionUpdate(
    data: UpdateUserSessionData?,
    responseListener: ElectrodeBridgeResponseListener<None>
  ) {
    sessionInfoManager.setUserId(data?.userId)
    sessionInfoManager.setFeatureFlags(
      data?.featureFlags?.map { FeatureToggle(it) } ?: emptyList())

    // The session is saved before onSuccess, so JavaScript is acknowledged only after the save
    // call has returned.
    sessionInfoManager.saveSession()
    responseListener.onSuccess(None.NONE)
  }

  private fun handleFusionReady(none: None) {
    fusionEventHandler.openEntryScreen()
  }

  private fun handleAnalyticsData(data: FirebaseAnalyticsData) {
    fusionEventHandler.onFirebaseEvent(data)
  }

  /**
   * A null payload is ignored. Otherwise the string is deserialized and the result is handed to
   * the article cache.
   */
  private fun handleArticleUpdate(s: String?) {
    if (s == null) return
    this.storeControl.cacheArticles(this.articleDeserializer.deserialize(s))
  }

  /**
   * A null quantity leaves the current limit unchanged.
   */
  private fun handleCartQuantity(quantity: Int?) {
    quantity?.let {
      cartInteractor.setQuantityLimit(it)
    }
  }
  private fun handleCountryUpdate(
    country: String?,
    responseListener: ElectrodeBridgeResponseListener<None>
  ) {
    // Country codes are uppercased with the default locale, e.g. "nl" becomes "NL". A null country
    // skips the save but still gets a success reply.
    country?.let {
      sessionInfoManager.setCountry(it.uppercase(Locale.getDefault()))
      sessionInfoManager.saveSession()
    }
    responseListener.onSuccess(None.NONE)
  }
  /**
   * Each field is applied on its own, and absent fields are skipped. The token is saved to the
   * session, and the request is acknowledged with success in every case.
   */
  private fun handleNetworkSessionUpdate(
    data: UpdateNetworkSessionData?,
    responseListener: ElectrodeBridgeResponseListener<None>
  ) {
    data?.openConsentTopic?.let {
      fusionEventHandler.onConsentTopicHeader(it)
    }
    data?.baseUrl?.let {
      // Switches the endpoint through the ServiceRegistry object, not through an injected
      // dependency.
      ServiceRegistry.switchEndpoint(it)
    }

    data?.token?.also {
      sessionInfoManager.setAccessToken(it)
      sessionInfoManager.saveSession()
    }
    data?.picnicMetaInfo?.also {
      analyticsHelper.setBackendContext(it)
    }

    responseListener.onSuccess(None.NONE)
  }

  /**
   * Only the language code is forwarded, e.g. Locale("nl", "NL") sends "nl". Both reply callbacks
   * are no-ops.
   */
  private fun updateLocale(locale: Locale) {
    RequestBridge.getInstance().sendLocaleUpdate(locale.language, object : ElectrodeBridgeResponseListener<None> {
      override fun onSuccess(none: None) {
        // ignore
      }

      override fun onFailure(failureMessage: FailureMessage) {
        // ignore
      }
    })
  }

  /**
   * Runs on every combined emission of session and analytics context. The base URL falls back to
   * the configured global endpoint, and trailing slashes are trimmed, so "host/api//" becomes
   * "host/api".
   */
  private fun updateSessionInfo(
    info: SessionInfo,
    backendContextWrapper: AnalyticsTracker.BackendContextWrapper,
  ) {
    UpdateNetworkSessionData.UpdateNetworkSessionDataBuilder().run {
      setBaseUrl(
        (info.baseUrl ?: this@NativeSessionBridge
          .context.getString(R.string.config_server_global_endpoint)
          ).trimEnd('/')
      )
      setToken(info.accessToken)
      setPicnicMetaInfo(backendContextWrapper.backendContext)
      build()
    }.also {
      SessionBridge.getInstance().updateNetworkSession(it, object : ElectrodeBridgeResponseListener<None> {
        override fun onSuccess(none: None) {
          networkSubject.onNext(none)
        }

        override fun onFailure(failureMessage: FailureMessage) {
          networkSubject.onNext(None.NONE)
        }
      })
    }
    // The user session is only sent when a user id exists. Until one does, userSubject stays empty
    // and the stream returned by start() does not emit.
    info.userId?.also {
      UpdateUserSessionData.Builder()
        .setUserId(it)
        .setFeatureFlags(info.featureFlags.map { featureToggle -> featureToggle.name })
        .build().run {
          SessionBridge.getInstance().updateUserSession(this, object : ElectrodeBridgeResponseListener<None> {
            override fun onSuccess(none: None) {
              userSubject.onNext(none)
            }

            override fun onFailure(failureMessage: FailureMessage) {
              userSubject.onNext(None.NONE)
            }
          })
        }
    }
  }

  private fun registerNavigationHandlers() {
    NavRouteBridge.getInstance().registerNavigateRequestHandler { ernRoute, responseListener ->
      handleRouteNavigation(ernRoute, responseListener)
    }
    NavRouteBridge.getInstance().registerCloseRequestHandler { ernRoute, responseListener ->
      handleRouteClose(ernRoute, responseListener)
    }
  }

  private fun handleRouteNavigation(
    route: ErnNavRoute?,
    responseListener: ElectrodeBridgeResponseListener<None>
  ) {
    // A null route or path skips navigation, but the request is still acknowledged.
    route?.path?.also { routePath ->
      navigationManager.openPath(routePath)
    }
    responseListener.onSuccess(None.NONE)
  }

  private fun handleRouteClose(
    route: ErnNavRoute?,
    responseListener: ElectrodeBridgeResponseListener<None>
  ) {
    // Close requests ignore the route and only refresh the router.
    navigationManager.refresh()
    responseListener.onSuccess(None.NONE)
  }

  /**
   * Builds the device payload from resource config, AndroidUtils and the device provider. The
   * device id is converted to a string before it is sent.
   */
  private fun sendDeviceSession() {

    val apiVersion =
      context.resources.getInteger(R.integer.config_server_api_version).toString()
    val channelId = AndroidUtils.getChannelId()
    val fusionVersionName = AndroidUtils.getVersionName()
    val clientId = context.resources.getString(R.string.config_app_client_id)
    val deviceId = deviceInfoManager.getDeviceId()
    val deviceModel = deviceInfoManager.getDeviceModel()

    val bridgeListener = object : ElectrodeBridgeResponseListener<None> {
      override fun onSuccess(none: None) {
         deviceSubject.onNext(none)
      }

      override fun onFailure(error: FailureMessage) {
        deviceSubject.onNext(None.NONE)
      }
    }
    val deviceSessionDataBuilder = SetDeviceSessionData.SetDeviceSessionDataBuilder(
      apiVersion,
      channelId,
      fusionVersionName,
      clientId,
      deviceId.toString(),
      deviceModel
    )
    val deviceSessionData = deviceSessionDataBuilder.build()

    SessionBridge.getInstance().setDeviceSession(deviceSessionData, bridgeListener)
  }

  /**
   * Sends monitoring settings (Datadog sample rates, the error-monitoring flag, Sentry DSN and
   * trace rate) so the JavaScript side can configure itself.
   */
  private fun sendEnvironmentSession() {

    val listener = object : ElectrodeBridgeResponseListener<None> {
      override fun onSuccess(none: None) {
        environmentSubject.onNext(none)
      }

      override fun onFailure(error: FailureMessage) {
        environmentSubject.onNext(None.NONE)
      }
    }

    val environmentSessionDataBuilder = UpdateEnvironmentSessionData.UpdateEnvironmentSessionDataBuilder()
      .setDatadogSessionSampleRate(DatadogMonitoringTool.getRumSessionSampleRate())
      .setDatadogTraceSampleRate(DatadogMonitoringTool.getApmTraceSampleRate())
      .setErrorMonitoringEnabled(errorMonitoring.isEnabled())
      .setSentryDsn(SentryMonitoringTool.getDsn(context))
      .setSentryTraceSampleRate(SentryMonitoringTool.tracesSampleRate)
    val environmentSessionData = environmentSessionDataBuilder.build()

    SessionBridge.getInstance().setEnvironmentSession(environmentSessionData, listener)
  }

  /**
   * The device and environment sessions are sent first, and handlers are registered afterwards.
   * The returned stream emits once all four subjects hold a value and again whenever any of them
   * emits later.
   */
  fun start(): Observable<Any> {
    sendDeviceSession()
    sendEnvironmentSession()

    localeManager.localeStream().subscribe(::updateLocale).also {
      it.addTo(disposables)
    }

    RequestBridge.getInstance().registerLocaleHandler { country, responseListener ->
      handleCountryUpdate(country, responseListener)
    }

    // combineLatest waits for a first value from both sources before calling updateSessionInfo.
    // Every later session or context change resends the network and user sessions.
    Observable.combineLatest(
      sessionInfoManager.sessionObservable,
      analyticsHelper.getContextSubject(),
      { sessionInfo: SessionInfo, context: AnalyticsTracker.BackendContextWrapper ->
        this.updateSessionInfo(sessionInfo, context)
      }
    ).subscribe().also {
      it.addTo(disposables)
    }

    SessionBridge.getInstance().registerNetworkSessionHandler { data, responseListener ->
      handleNetworkSessionUpdate(data, responseListener)
    }
    SessionBridge.getInstance().registerUserSessionHandler { data, responseListener ->
      handleUserSessionUpdate(data, responseListener)
    }

    registerNavigationHandlers()

    EventBridge.getEventBridge().addTwoFactorAuthListener { none ->
      handleFusionReady(none)
    }
    EventBridge.getEventBridge().addFirebaseAnalyticsListener { data: FirebaseAnalyticsData ->
      handleAnalyticsData(data)
    }
    ErnBridge.getBridge().registerCacheArticles { articles: String? ->
      handleArticleUpdate(articles)
    }
    EventBridge.getEventBridge().addCartTotalPriceListener { quantity ->
      handleCartQuantity(quantity)
    }

    // Each cart emission is serialized and pushed to JavaScript as a cart-update event.
    cartInteractor.cartObservable.subscribe {
      EventBridge.getEventBridge().sendCartUpdate(cartSerializer.serialize(it))
    }.also {
      it.addTo(disposables)
    }

    // Emits once the network, user, device and environment session calls have all been answered.
    return Observable.combineLatest(networkSubject, userSubject, deviceSubject, environmentSubject, { _, _, _, _ -> Any()})
  }
}
