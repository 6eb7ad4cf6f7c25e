/*
 * Sends Snowplow self-describing events for action and screen descriptors. The Snowplow Tracker is
 * built lazily on the first getTracker call and only when the config flag is enabled; otherwise
 * every send and session call does nothing. The endpoint comes from the session base URL or the
 * global config string and is normalised to a host path ending in "/analytics". Each event carries
 * a data JSON, whose schema is chosen by descriptor type or action id, plus one custom context per
 * context descriptor. updateEndpoint repoints an existing emitter and drops any events still
 * queued.
 */
package app.analytics2

import account.SessionManager
import android.content.Context
import app.delivery.ErrorReporter
import app.descriptor.ActionDescriptor
import app.descriptor.ActionType
import app.descriptor.ActionType.ActionScope
import app.descriptor.ContextDescriptor
import app.descriptor.Descriptor
import app.descriptor.ScreenDescriptor
import app.snowplow.SnowplowConfigReader
import app.ui.AndroidUtils
import app.util.TimeConstants
import com.raltarel.android.R
import com.raltarel.android.analytics.configuration.SnowplowEndpointConfiguration
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Subject
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity
import com.snowplowanalytics.snowplow.tracker.events.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.utils.LogLevel
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

class SnowplowTracker(
    private val context: Context,
    private val locale: Locale,
    private val sessionInfoManager: SessionManager,
    private val executor: ExecutorService) : AnalyticsTracker.Tracker {

    /**
     * Null until getTracker creates it; read it only through the synchronized getTracker.
     */
    private var tracker: Tracker? = null

    /**
     * Mutable because updateEndpoint replaces it; createEmitter reads it, so a tracker built after
     * an update uses the new URL.
     */
    private var endpointUrl: String
    private val trackingEnabled: Boolean

    /**
     * These are schema URIs for the event data. Actions reach them through schemaByAction, and
     * screens always use VIEW_SCREEN.
     */
    enum class EventSchema constructor(val uri: String) {
        ACTION_ADD_PRODUCT("iglu:nl.picnic.snowplow/add_product/jsonschema/1-0-0"),
        ACTION_OPEN_PRODUCT("iglu:nl.picnic.snowplow/open_product/jsonschema/1-0-0"),
        ACTION_REMOVE_PRODUCT("iglu:nl.picnic.snowplow/remove_product/jsonschema/1-0-0"),
        ACTION_RECEIVE_SUGGESTIONS("iglu:nl.picnic.snowplow/receive_suggestions/jsonschema/1-0-0"),
        ACTION_EMPTY_CART("iglu:nl.picnic.snowplow/empty_cart/jsonschema/1-0-0"),
        ACTION_CHANGE_DELIVERYSLOT("iglu:nl.picnic.snowplow/change_deliveryslot/jsonschema/1-0-0"),
        ACTION_REGISTER_LEAD("iglu:nl.picnic.snowplow/register_lead/jsonschema/1-0-0"),
        ACTION_DISMISS_ONBOARDING("iglu:nl.picnic.snowplow/dismiss_onboarding/jsonschema/1-0-0"),
        ACTION_GENERIC("iglu:nl.picnic.snowplow/generic_action/jsonschema/1-0-0"),
        VIEW_TILE("iglu:nl.picnic.snowplow/view_tile/jsonschema/2-0-0"),
        VIEW_SECTION("iglu:nl.picnic.snowplow/view_section/jsonschema/1-1-0"),
        VIEW_SLOT("iglu:tech.picnic.snowplow.analytics/view_slot/jsonschema/1-0-0"),
        WAYPOINT("iglu:nl.picnic.snowplow/waypoint/jsonschema/1-0-0"),
        SET_REMINDER("iglu:nl.picnic.snowplow/set_reminder/jsonschema/1-0-0"),
        ACTION_ADD_PRODUCTS("iglu:tech.picnic.snowplow.analytics/add_products/jsonschema/1-0-0"),
        VIEW_SCREEN("iglu:nl.picnic.snowplow/view_screen/jsonschema/1-1-1"),
        TRACK_CAMPAIGN("iglu:tech.picnic.snowplow.analytics/track_campaign/jsonschema/1-0-0")
    }

    /**
     * These are schema URIs for attached contexts. CONTEXT_SCREEN is used whenever a
     * ScreenDescriptor is converted to JSON through schemaUri.
     */
    enum class ContextSchema constructor(val uri: String) {
        CONTEXT_BACKEND("iglu:nl.picnic.snowplow/backend/jsonschema/1-0-0"),
        CONTEXT_BASKET("iglu:tech.picnic.snowplow.analytics/basket/jsonschema/1-0-0"),
        CONTEXT_CONSENT("iglu:nl.picnic.snowplow/consent/jsonschema/1-0-1"),
        CONTEXT_DELIVERY("iglu:tech.picnic.snowplow.analytics/delivery/jsonschema/1-0-0"),
        CONTEXT_DIALOG("iglu:tech.picnic.snowplow.analytics/dialog/jsonschema/1-0-0"),
        CONTEXT_LABELS("iglu:tech.picnic.snowplow.analytics/label/jsonschema/1-0-0"),
        CONTEXT_METHOD("iglu:nl.picnic.snowplow/method/jsonschema/1-1-0"),
        CONTEXT_ORDER("iglu:tech.picnic.snowplow.analytics/order/jsonschema/1-1-0"),
        CONTEXT_PERFORMANCE("iglu:tech.picnic.snowplow.analytics/performance/jsonschema/1-0-0"),
        CONTEXT_PML_TARGETED_CONTENT("iglu:tech.picnic.snowplow.analytics/targeted_content/jsonschema/1-0-0"),
        CONTEXT_RECOMMENDATION("iglu:nl.picnic.snowplow/recommendation/jsonschema/1-0-0"),
        CONTEXT_SCREEN("iglu:nl.picnic.snowplow/screen/jsonschema/1-4-0"),
        CONTEXT_SEARCH("iglu:nl.picnic.snowplow/search/jsonschema/1-3-0"),
        CONTEXT_SECTION("iglu:tech.picnic.snowplow.analytics/section/jsonschema/1-1-0"),
        CONTEXT_SLOTS("iglu:tech.picnic.snowplow.analytics/slots/jsonschema/1-0-0"),
        CONTEXT_SUGGESTION("iglu:tech.picnic.snowplow.analytics/search_suggestion/jsonschema/1-0-0"),
        CONTEXT_TAB("iglu:tech.picnic.snowplow.analytics/tab/jsonschema/1-1-0"),
        CONTEXT_UNAVAILABILITY("iglu:nl.picnic.snowplow/unavailability/jsonschema/1-1-0"),
        CONTEXT_RECIPE("iglu:tech.picnic.snowplow.analytics/recipe/jsonschema/1-1-0")
    }

    init {
        val baseUrl = sessionInfoManager.baseUrl
        // A null or empty session base URL falls back to the global endpoint resource.
        endpointUrl = if (!baseUrl.isNullOrEmpty()) buildEndpointUrl(baseUrl) else buildEndpointUrl(context.resources.getString(R.string.config_server_global_endpoint))

        trackingEnabled = context.resources.getBoolean(R.bool.config_snowplow_enabled)
    }

    private fun createTracker(): Tracker {
        val emitter = createEmitter(context)
        val appId = context.getString(R.string.config_snowplow_namespace)
        // The namespace holds the version name and build number, so events from different builds
        // stay apart.
        val namespace = "android-${AndroidUtils.getVersionName()}-${AndroidUtils.getBuildNumber()}"

        val builder = Tracker.TrackerBuilder(emitter, appId, namespace, context)
                .sessionContext(true)
                .mobileContext(true)
                .subject(createSubject())

        // Session timeouts come from TimeConstants; foreground and background use separate fields.
        TimeConstants.let {
            builder.foregroundTimeout(it.minuteInSeconds)
            builder.backgroundTimeout(it.minuteInSecondsCopy)
        }

        // Debug builds set the Snowplow log level to ERROR.
        if (AndroidUtils.isDebugBuild()) {
            builder.level(LogLevel.ERROR)
        }
        return builder.build()
    }

    private fun buildEndpointUrl(baseUrl: String?): String {
        var baseUrl = baseUrl
        if (baseUrl != null && baseUrl.startsWith("https")) {
            baseUrl = baseUrl.replace("https://", "")
        }
        return (baseUrl + "/analytics").replace("//analytics", "/analytics")
    }

    private fun createEmitter(context: Context): Emitter {
        var endpointConfig = SnowplowEndpointConfiguration(endpointUrl, true)
        if (AndroidUtils.isDebugEnabled()) {
            // When debug is enabled, a configuration read from SnowplowConfigReader replaces the
            // default if one exists.
            endpointConfig = SnowplowConfigReader.readConfiguration(context) ?: endpointConfig
        }

        // The endpoint has no scheme, so HTTP or HTTPS is chosen here from the secure flag.
        return Emitter.EmitterBuilder(endpointConfig.endpoint, context)
                .security(if (endpointConfig.secure) RequestSecurity.HTTPS else RequestSecurity.HTTP)
                .method(HttpMethod.POST)
                .option(endpointConfig.bufferOption)
                .build()
    }

    private fun createSubject(): Subject {
        val accountId = sessionInfoManager.userId

        val subjectBuilder = Subject.SubjectBuilder()
                .context(context)

        val subject = subjectBuilder.build()
        // The language is the locale's toString form, for example "en_US".
        subject.setLanguage(locale.toString())

        val metrics = context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        subject.setScreenResolution(screenWidth, screenHeight)
        // The viewport is set to the full display size, the same as the screen resolution.
        subject.setViewPort(screenWidth, screenHeight)

        // A user id is set only when the session has a non-empty one, so events sent while logged
        // out carry no user id.
        if (!accountId.isNullOrEmpty()) {
            subject.setUserId(accountId)
        }

        return subject
    }

    private fun flushEmitter(emitter: Emitter) {
        emitter.flush()

        // Returns only once the emitter reports it is not running and its event store is empty or
        // absent. updateEndpoint calls this on the executor under a 200 ms limit.
        while (emitter.emitterStatus || emitter.eventStore != null && emitter.eventStore!!.size > 0L) {
            // "Busy wait"
        }
    }

    private fun buildCustomContexts(descriptor: Descriptor<*>): List<SelfDescribingJson> {
        val customContexts = ArrayList<SelfDescribingJson>()
        // One context JSON is built per descriptor context, in list order.
        for (ctx in descriptor.contextList) {
            customContexts.add(buildEventData(ctx))
        }
        return customContexts
    }

    /**
     * Screen descriptors always map to CONTEXT_SCREEN, and context descriptors supply their own
     * uri. Other descriptors are looked up by action id in schemaByAction, giving null when
     * unmapped.
     */
    private val Descriptor<*>.schemaUri: String?
        get() = when (this) {
            is ScreenDescriptor -> ContextSchema.CONTEXT_SCREEN.uri
            is ContextDescriptor -> id.uri
            else -> schemaByAction[this.id]?.uri
        }

    private fun buildEventData(descriptor: Descriptor<*>): SelfDescribingJson {
        val schemaUri = descriptor.schemaUri
        // A missing schema is reported to ErrorReporter, and the JSON is still built with a null
        // uri.
        if (schemaUri == null) {
            ErrorReporter.reportException(IllegalArgumentException("no 'uri' for descriptor: $descriptor"))
        }
        return buildSelfDescribingJson(descriptor, schemaUri)
    }

    /**
     * Constructs a self describing json for the given `descriptor`
     *
     * @param uri the schema uri to use
     */
    private fun buildSelfDescribingJson(descriptor: Descriptor<*>, uri: String?): SelfDescribingJson {
        // Keys are kept sorted
        val options = TreeMap<String, Any>()
        // The TreeMap orders the keys alphabetically.
        options.putAll(descriptor.paramsMap)

        if (descriptor is ScreenDescriptor) {
            // Screen descriptors get a "name" key from their id, which replaces any "name"
            // parameter.
            options["name"] = descriptor.id.toLowerCaseName()
        }

        return SelfDescribingJson(uri, options as Map<String, Any?>)
    }

    private fun sendEvent(event: SelfDescribing) {
        val tracker = getTracker()
        if (tracker != null) {
            // The subject is rebuilt for every event, so a login or logout shows up without
            // rebuilding the tracker.
            tracker.setSubject(createSubject())
            tracker.track(event)
        }
    }

    override fun trackAction(descriptor: ActionDescriptor) {
        val actionId = descriptor.id
        // Debug builds throw when an enabled action has no screen context; release builds send the
        // event anyway.
        if (actionId.isEnabled()) {
            val screen = descriptor.screenContext
            if (screen == null && AndroidUtils.isDebugBuild()) {
                throw IllegalStateException("A screen context must be provided!")
            }
        }

        val actionScope = actionId.scope
        // Only the ALL and SP scopes are sent to Snowplow; actions with other scopes are ignored
        // here.
        if (actionScope == ActionScope.ALL || actionScope == ActionScope.SP) {
            val builder = SelfDescribing.builder()
                    .eventData(buildEventData(descriptor))
            val customContexts = buildCustomContexts(descriptor)
            if (customContexts.isNotEmpty()) {
                builder.customContext(customContexts)
            }
            val event = builder.build()

            sendEvent(event)
        }
    }

    /**
     * Marks the session as background. Calling it can create the tracker if none exists yet.
     */
    override fun onPause() {
        with(getTracker()) {
            if (this != null) {
                session?.setIsBackground(true)
            }
        }
    }

    /**
     * Marks the session as foreground again, mirroring onPause.
     */
    override fun onResume() {
        with(getTracker()) {
            if (this != null) {
                session?.setIsBackground(false)
            }
        }
    }

    override fun trackScreen(descriptor: ScreenDescriptor) {
        if (getTracker() != null && descriptor != null) {
            val builder = SelfDescribing.builder()
                    .eventData(buildSelfDescribingJson(descriptor, EventSchema.VIEW_SCREEN.uri))
            val customContexts = buildCustomContexts(descriptor)
            if (customContexts.isNotEmpty()) {
                builder.customContext(customContexts)
            }
            val event = builder.build()
            sendEvent(event)
        }
    }

    /**
     * Synchronized so that concurrent first calls create at most one tracker. When tracking is
     * disabled it returns null on every call.
     */
    @Synchronized
    fun getTracker(): Tracker? {
        if (tracker == null && trackingEnabled) {
            tracker = createTracker()
        }
        return tracker
    }

    /**
     * The URL is stored first so that a tracker created later picks it up. An existing emitter
     * then has session checking paused, is shut down and flushed, has its queue cleared and its
     * URI changed, and session checking resumes.
     */
    fun updateEndpoint(baseUrl: String) {
        endpointUrl = buildEndpointUrl(baseUrl)

        val tracker = getTracker() ?: return
        val emitter = tracker.emitter ?: return

        tracker.pauseSessionChecking()
        try {
            if (emitter.emitterStatus) {
                emitter.shutdown()
            }

            // The flush waits at most 200 ms. A timeout or any other exception is ignored and the
            // update continues.
            executor.submit { flushEmitter(emitter) }.get(200, TimeUnit.MILLISECONDS)
        } catch (ignored: Exception) {
        }

        emitter.shutdown()
        // Events not sent within the flush window are deleted, not resent to the new endpoint.
        emitter.eventStore?.removeAllEvents()
        emitter.setEmitterUri(endpointUrl)
        tracker.resumeSessionChecking()
    }

    companion object {
        /**
         * Action types with no entry here give a null schema and are reported by buildEventData.
         */
        private val schemaByAction = HashMap<ActionType, EventSchema>()

        init {
            schemaByAction[ActionType.ADD_PRODUCT] = EventSchema.ACTION_ADD_PRODUCT
            schemaByAction[ActionType.ADD_PRODUCTS] = EventSchema.ACTION_ADD_PRODUCTS
            schemaByAction[ActionType.CHANGE_DELIVERYSLOT] = EventSchema.ACTION_CHANGE_DELIVERYSLOT
            schemaByAction[ActionType.DISMISS_ONBOARDING] = EventSchema.ACTION_DISMISS_ONBOARDING
            schemaByAction[ActionType.EMPTY_CART] = EventSchema.ACTION_EMPTY_CART
            schemaByAction[ActionType.GENERIC_ACTION] = EventSchema.ACTION_GENERIC
            schemaByAction[ActionType.OPEN_PRODUCT] = EventSchema.ACTION_OPEN_PRODUCT
            schemaByAction[ActionType.REMOVE_PRODUCT] = EventSchema.ACTION_REMOVE_PRODUCT
            schemaByAction[ActionType.RECEIVE_SUGGESTIONS] = EventSchema.ACTION_RECEIVE_SUGGESTIONS
            schemaByAction[ActionType.REGISTER_LEAD] = EventSchema.ACTION_REGISTER_LEAD
            schemaByAction[ActionType.SET_REMINDER] = EventSchema.SET_REMINDER
            schemaByAction[ActionType.TRACK_CAMPAIGN] = EventSchema.TRACK_CAMPAIGN
            schemaByAction[ActionType.VIEW_SECTION] = EventSchema.VIEW_SECTION
            schemaByAction[ActionType.VIEW_SLOT] = EventSchema.VIEW_SLOT
            schemaByAction[ActionType.VIEW_TILE] = EventSchema.VIEW_TILE
            schemaByAction[ActionType.WAYPOINT] = EventSchema.WAYPOINT
        }
    }

}
