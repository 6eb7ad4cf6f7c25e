/*
 * Sends analytics screens and actions to a set of trackers keyed by their class. Before sending,
 * it attaches backend-configuration and tab contexts to each descriptor and notifies registered
 * listeners. Payloads for the Firebase helper are held in a list until the user stream reports a
 * user with general consent; the held payloads are then sent, later ones go straight through, and
 * a later non-consenting or null user stops forwarding again. Timings are started, cancelled and
 * ended per subject, and the elapsed time becomes a track_performance action. EventBuilder
 * assembles screen, context and action descriptors and checks that its id matches the kind being
 * built.
 */
package app.analytics2

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.analytics2.SnowplowTracker.ContextSchema
import app.delivery.Clock
import app.delivery.ErrorReporter
import app.delivery.EventContexts
import app.delivery.OptionalValue
import app.delivery.AppUtils.ProductIdPair
import app.descriptor.ActionDescriptor
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.Descriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.model.AnalyticsPayload
import com.raltarel.android.model.UserInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.TreeMap
import timber.log.Timber

@Suppress("LongParameterList")
class AnalyticsTracker(
  private val timeProvider: Clock,
  private val firebaseHelper: EventTracker,
  userPublisher: Observable<OptionalValue<UserInfo>>,
  vararg trackers: Tracker,
) {

  interface EventListener {
    fun onEvent(descriptor: Descriptor<*>)
  }

  /**
   * Both checkout start subjects share one event name, so endPerformanceTracking tells them apart
   * only by the target param it adds.
   */
  enum class TrackedSubject(val eventName: String) {
    STARTUP("start_up"),
    CHECKOUT_START_PREPAYMENT("checkout_start"),
    CHECKOUT_START_DIRECT_DEBIT("checkout_start"),
    CHECKOUT_CONFIRMATION("checkout_confirmation"),
  }

  /**
   * loadingTime holds the start timestamp read from the clock, not a duration;
   * endPerformanceTracking subtracts it from the end time.
   */
  data class PerformanceTrackingEvent(val loadingTime: Long, val targetDeeplink: String?)

  data class BackendContextWrapper(val backendContext: String?)

  private var backendContext: String? = null

  private var tabName: String? = null

  private var fromScreen: String? = null

  private val userSubscription: Disposable

  /**
   * When true, payloads are sent at once; when false, they are appended to queuedPayloads. It
   * starts false, so payloads arriving before the first consenting user are held.
   */
  private var queueing = false

  /**
   * Keys are each tracker's runtime class, so a second tracker of the same class replaces the
   * first.
   */
  private val trackersMap = HashMap<Class<*>, Tracker>()

  private val listenerMap = HashMap<Class<*>, EventListener>()

  /**
   * Holds at most one pending start per subject; starting a subject again overwrites its start
   * time.
   */
  private val pendingEvents = HashMap<TrackedSubject, PerformanceTrackingEvent>()

  /**
   * Created with a null-context wrapper so a new subscriber receives a value immediately.
   */
  private val contextSubject = BehaviorSubject.createDefault(BackendContextWrapper(null))

  private var queuedPayloads = mutableListOf<AnalyticsPayload>()

  init {
    trackers.forEach {
      // make sure each tracker has an unique key that matches its class
      trackersMap[it.javaClass] = it
    }
    // Every user emission re-evaluates consent; the subscription is kept in userSubscription.
    userSubscription =
      userPublisher.subscribe(
        { onUserUpdated(it.value) },
        { },
      )
  }

  private fun onUserUpdated(userInfo: UserInfo?) =
    updateConsent(userInfo)

  /**
   * Lookup is by exact class key, so asking for an interface or superclass of a registered tracker
   * returns null.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> getTracker(clazz: Class<T>): T? =
    trackersMap[clazz] as T?

  private fun addBackendContext(descriptor: Descriptor<*>) {
    // A context is attached only after setBackendContext has stored a non-null value.
    backendContext?.let {
      EventBuilder(ContextSchema.CONTEXT_BACKEND)
        .putParam("configuration_profile", it)
        .buildContext()
        .let { descriptor.addContext(it) }
    }
  }

  private fun addTabContext(descriptor: Descriptor<*>) {
    tabName?.let {
      EventBuilder(ContextSchema.CONTEXT_TAB)
        .putParam("name", it)
        .buildContext()
        .let { descriptor.addContext(it) }
    }
  }

  private fun stopQueueing() {
    queueing = false
  }

  /**
   * The flag is set before flushing because trackPayload checks it; were it still false, each
   * flushed payload would be appended back onto the list being iterated.
   */
  private fun startQueueing() {
    queueing = true
    queuedPayloads.forEach { trackPayload(it) }
    queuedPayloads = mutableListOf()
  }

  private fun notifyListeners(descriptor: Descriptor<*>) =
    listenerMap.values.forEach { it.onEvent(descriptor) }

  fun getContextSubject(): Observable<BackendContextWrapper> = contextSubject

  fun pauseTrackers() =
    trackersMap.values.forEach { it.onPause() }

  private fun updateConsent(userInfo: UserInfo?) {
    // Only a user with general consent has payloads sent; a null user or one without consent
    // keeps them queued.
    if (userInfo?.checkGeneralConsent() == true) {
      startQueueing()
    } else {
      stopQueueing()
    }
  }

  private fun trackActivityScreen(activity: Activity?) {
    // Activities that do not provide a descriptor, and null activities, produce no screen event.
    val descriptor = if (activity is ScreenDescriptorProvider) activity.screenDescriptor else null
    descriptor?.let {
      trackScreen(it)
    }
  }

  fun resumeTrackers() = trackersMap.values.forEach { it.onResume() }

  fun onActivityShown(activity: Activity?) {
    // The screen is tracked before the trackers are resumed.
    trackActivityScreen(activity)
    resumeTrackers()
  }

  fun cancelPerformanceTracking(subject: TrackedSubject) {
    pendingEvents.remove(subject)
  }

  fun startPerformanceTracking(
    subject: TrackedSubject,
    trackingListDeeplink: String? = null,
  ) {
    pendingEvents[subject] = PerformanceTrackingEvent(timeProvider.currentTime(), trackingListDeeplink)
  }

  /**
   * Removing the entry means a second end call, or an end without a start, tracks nothing.
   */
  fun endPerformanceTracking(subject: TrackedSubject) {
    val event = pendingEvents.remove(subject)
    val performanceTrackingTime = timeProvider.currentTime()

    event?.let {
      val startTime = it.loadingTime
      val eventBuilder = EventBuilder(ActionType.GENERIC_ACTION)
        .putParam("action", "track_performance", true)
      // CHECKOUT_CONFIRMATION reports target "prepayment" like the prepayment start. STARTUP gets
      // a target only when its stored deeplink is non-null and non-empty.
      when (subject) {
        TrackedSubject.CHECKOUT_START_DIRECT_DEBIT -> eventBuilder
          .putParam("target", "direct_debit")
        TrackedSubject.CHECKOUT_START_PREPAYMENT,
        TrackedSubject.CHECKOUT_CONFIRMATION -> eventBuilder
          .putParam("target", "prepayment")
        TrackedSubject.STARTUP -> {
          it.targetDeeplink
            ?.takeIf { deeplink -> deeplink.isNotEmpty() }
            ?.let { validDeeplink -> eventBuilder.putParam("target", validDeeplink) }
        }
      }
      // Example: a start read of 1000 and an end read of 1750 pass 750 as the elapsed time.
      val contextDescriptor = EventContexts.performanceContext(performanceTrackingTime - startTime, subject)
      val desc = eventBuilder.addListener(contextDescriptor).build()
      trackAction(desc)
    }
  }

  /**
   * The value is both stored for later descriptors and pushed to subscribers of getContextSubject.
   */
  fun setBackendContext(backendConfig: String?) {
    this.backendContext = backendConfig
    contextSubject.onNext(BackendContextWrapper(backendConfig))
  }

  fun setTabName(tabName: String) {
    this.tabName = tabName
  }

  fun setFromScreen(fromScreen: String) {
    this.fromScreen = fromScreen
  }

  fun trackScreen(screenDescriptor: ScreenDescriptor?) {
    if (screenDescriptor == null) return
    val trackers = trackersMap.values
    // The from value applies to only the next tracked screen and is then cleared.
    fromScreen?.run {
      screenDescriptor.putParam("from", this)
      fromScreen = null
    }
    addBackendContext(screenDescriptor)
    addTabContext(screenDescriptor)
    trackers.forEach { it.trackScreen(screenDescriptor) }
    notifyListeners(screenDescriptor)
  }

  fun trackPayload(payload: AnalyticsPayload) {
    if (!queueing) {
      queuedPayloads.add(payload)
    } else {
      // Only payloads carrying a firebaseAnalytics section reach the helper; others are dropped.
      payload.firebaseAnalytics?.run {
        firebaseHelper.track(eventName, this.payload)
      }
    }
  }

  fun trackAction(actionDescriptor: ActionDescriptor?) {
    if (actionDescriptor == null) return
    addBackendContext(actionDescriptor)
    addTabContext(actionDescriptor)
    trackersMap.values.forEach { it.trackAction(actionDescriptor) }
    notifyListeners(actionDescriptor)
  }

  fun trackOpenProduct(
    activity: Activity?,
    fragment: Fragment?,
    productId: String,
    productIndex: ProductIdPair?,
  ) {
    val eventBuilder = EventBuilder(ActionType.OPEN_PRODUCT)
      .putParam("product_id", productId, true)
    // A value of -1 leaves the param out. A null productIndex gives a null value, which putParam
    // skips.
    if (productIndex?.product != -1) {
      eventBuilder.putParam("display_position", productIndex?.product)
    }
    if (productIndex?.count != -1) {
      eventBuilder.putParam("num_display_positions", productIndex?.count)
    }
    // The fragment's descriptor takes precedence; the activity's is used only when the fragment
    // yields none.
    var screenDescriptor = if (fragment is ScreenDescriptorProvider) {
      fragment.screenDescriptor
    } else {
      null
    }
    if (screenDescriptor == null && activity is ScreenDescriptorProvider) {
      screenDescriptor = (activity as ScreenDescriptorProvider).screenDescriptor
    }
    if (screenDescriptor == null) {
      Timber.w("Analytics - Screen descriptor will be null because fragment (%s) or activity (%s) is not an analyticsCallback ", fragment, activity)
    }
    eventBuilder.setScreenDescriptor(screenDescriptor)

    trackAction(eventBuilder.build())
  }

  interface ScreenDescriptorProvider {
    val screenDescriptor: ScreenDescriptor?
  }

  interface Tracker {

    fun trackScreen(screenDescriptor: ScreenDescriptor)
    fun trackAction(actionDescriptor: ActionDescriptor)
    fun onPause()
    fun onResume()
  }

  /**
   * The id decides which build method is valid: a ScreenType for buildScreen, a ContextSchema for
   * buildContext, and an ActionType for build.
   */
  class EventBuilder(private val id: Any) {

    /**
     * The TreeMap keeps params ordered by name.
     */
    private var params: MutableMap<String, Any> = TreeMap()
    private var screenDescriptor: ScreenDescriptor? = null
    private var primaryParam: String? = null
    private var listeners = mutableListOf<Descriptor<*>>()

    @Synchronized
    fun addListener(listener: Descriptor<*>?): EventBuilder {
      listener?.apply { listeners.add(this) }
      return this
    }

    @Synchronized
    fun putParam(paramName: String, value: Any?, primaryParam: Boolean = false): EventBuilder {
      // Empty names are ignored outright. A null value is not stored, but the name can still
      // become the primary param.
      if (paramName.isNullOrEmpty()) return this
      value?.apply { this@EventBuilder.params[paramName] = this }
      if (primaryParam) this@EventBuilder.primaryParam = paramName
      return this
    }

    @Synchronized
    fun setScreenDescriptor(screenDescriptor: ScreenDescriptor?): EventBuilder {
      this.screenDescriptor = screenDescriptor
      // The screen descriptor is also added to the listeners list.
      return addListener(screenDescriptor)
    }

    @Synchronized
    fun buildScreen(): ScreenDescriptor {
      require(id is ScreenType) { "Incompatible Id '$id', you must provide a valid ScreenViewId" }
      return ScreenDescriptor(id, params, screenDescriptor, listeners)
    }

    @Synchronized
    fun buildContext(): ContextDescriptor {
      require(id is ContextSchema) { "Incompatible Id '$id', you must provide a valid ContextSchema" }
      return ContextDescriptor(id, params, screenDescriptor, listeners)
    }

    @Synchronized
    fun build(): ActionDescriptor {
      require(id is ActionType) { "Incompatible Id '$id', you must provide a valid ActionId" }

      // A missing primary param is only reported; the descriptor is still built.
      if (params.isNotEmpty() && TextUtils.isEmpty(primaryParam)) {
        ErrorReporter.reportException(IllegalStateException("You must specify a 'primary param' for the given params list."))
      }

      return ActionDescriptor(id, params, primaryParam, screenDescriptor, listeners)
    }
  }
}
