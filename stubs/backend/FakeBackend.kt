/*
 * Stand-in for the app's REST backend: the server that the Retrofit interfaces of the api package
 * (user, bootstrap, consents, messages, reminders, deliveries, FAQ, contact info, deeplinks,
 * suggest, search empty state, product details and favourites),
 * app/checkout3/CheckoutApi.kt and app/cart2/CartService.kt talk to. It cannot be had here, so this
 * MockWebServer Dispatcher keeps a small backend's state in memory (users, sessions, consents,
 * reminders, carts, favourites, orders, deliveries, messages, ...) and computes every answer from it and from
 * the request. It runs on localhost on a free port inside the JVM; start() gives the base URL in
 * the form ServiceRegistry takes ("http://host:port/"), pointApp() points the app at it.
 *
 * Errors are answered the way the app's own code reads them (app/exceptions,
 * ErrorInfo/ErrorWrapper, ActivityEventHandler, StoreAccessRepository): a body
 * {"error":{"code":..., "message":..., "details":{...}}}, except a missing or expired session,
 * which is a bare 401 (SessionTimeoutExceptionHandler turns that into UNAUTHORIZED).
 */
package backend

import account.ServiceRegistry
import account.SessionManager
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLEncoder
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

/** An error answer: HTTP status plus the app's ErrorInfo code (null: no body). */
internal class ApiError(
    val status: Int,
    val code: String?,
    message: String = "",
    val details: Map<String, Any?> = emptyMap(),
) : RuntimeException(message)

class FakeBackend : Dispatcher() {

    private val lock = Any()
    private var server: MockWebServer? = null

    /** The base URL handed to the app, e.g. "http://localhost:41234/"; null before start(). */
    @Volatile
    var baseUrl: String? = null
        private set

    // ==================== Lifecycle ====================

    /**
     * Starts the server on a free localhost port and returns the base URL for ServiceRegistry; with
     * [https] (the server's TLS sockets) it answers on HTTPS ("https://host:port/").
     */
    fun start(https: javax.net.ssl.SSLSocketFactory? = null): String {
        synchronized(lock) {
            baseUrl?.let { return it }
            val s = MockWebServer()
            s.dispatcher = this
            https?.let { s.useHttps(it, false) }
            s.start()
            server = s
            val url = s.url("/").toString()
            baseUrl = url
            return url
        }
    }

    /** Stops the server. MockWebServer calls this again on its dispatcher; the second call is a no-op. */
    override fun shutdown() {
        val s: MockWebServer?
        synchronized(lock) {
            s = server
            server = null
            baseUrl = null
        }
        s?.shutdown()
    }

    /**
     * Points the running app at this backend through the app's own API: ServiceRegistry.switchEndpoint
     * (which also stores the URL in the session). The app goes back to its configured global endpoint
     * when it clears a session (log-out, session time-out: SessionManager.clearSession); here that
     * endpoint is this backend too, so the app is pointed back whenever its session changes. Call it
     * after the Application was created (ServiceRegistry.initialize ran) and before the first screen
     * starts; dispose the result when done.
     */
    fun pointApp(sessionManager: SessionManager): Disposable {
        val url = baseUrl ?: throw IllegalStateException("start() the backend first")
        ServiceRegistry.switchEndpoint(url)
        return sessionManager.sessionObservable.subscribe {
            if (baseUrl == url && ServiceRegistry.endpoint.url != url) {
                ServiceRegistry.switchEndpoint(url)
            }
        }
    }

    // ==================== State ====================

    private val zone: ZoneId = ZoneId.of("Europe/Amsterdam")
    private val random = SecureRandom()
    private var clockOffset = 0L
    private var nextId = 1000

    private val catalogue = LinkedHashMap<String, Product>()
    private val recipes = LinkedHashMap<String, Recipe>()
    /** Product categories: top-level ones hold sub categories, sub categories hold catalogue product ids. */
    private val categories = LinkedHashMap<String, Category>()
    private val promotions = LinkedHashMap<String, Promotion>()
    private val popularity = HashMap<String, Int>()
    private val accounts = LinkedHashMap<String, Account>()
    private val sessions = HashMap<String, Session>()
    private val orders = LinkedHashMap<String, OrderState>()
    private val deliveries = LinkedHashMap<String, DeliveryState>()
    private val messages = mutableListOf<MessageState>()
    private val images = LinkedHashMap<String, UploadedImage>()
    /** Catalogue image ids whose static image is gone (answered 404). */
    private val withdrawnImages = HashSet<String>()
    private val consents = mutableListOf<ConsentDef>()
    private val generalConsent: ConsentDef
    private val consentTextsPublished: Long
    private val faq = mutableListOf<FaqEntry>()
    private val contactInfo = LinkedHashMap<String, ContactDetails>()
    private val shortLinks = LinkedHashMap<String, String>()
    private val tabs = mutableListOf<TabDef>()
    private var landingTabId = "storefront"
    private val pollPositions = listOf("MESSAGE_BAR", "PROMPT", "STOREFRONT_DIALOG")
    private val autocompleteCountries = mutableListOf("NL", "DE", "FR")
    private val closedSlots = HashSet<String>()
    /** product id -> why it cannot be delivered now and what may replace it. */
    private val unavailable = HashMap<String, Unavailability>()
    private val requestLog = mutableListOf<String>()
    private val sentCodes = mutableListOf<Pair<String, String>>()
    /** e-mail addresses a password-reset mail went to, in order. */
    private val resetMails = mutableListOf<String>()
    /** Lead-list activation links: token -> (user id, expiry time). */
    private val leadTokens = HashMap<String, Pair<String, Long>>()
    /** coupon code (upper case) -> savings in cents */
    private val coupons = HashMap<String, Int>()
    private var maintenanceMessage: String? = null
    /** The self-describing events the collector got ({"schema": ..., "data": {...}}), in order. */
    private val analyticsEvents = mutableListOf<JsonObject>()
    /** Event ids the collector has recorded: a batch the tracker sends again (its wait ran out) counts once. */
    private val analyticsEventIds = mutableSetOf<String>()
    private var hub = GeoPoint(52.3429, 4.8286)

    /** The delivery van's picture on the courier map: a small PNG as a data URI. */
    private val vanImage = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGOQ63gKRAwoFABcoAlDsTFbqQAAAABJRU5ErkJggg=="

    // ==================== Switches (what a real backend's operators and clock would change) ====================

    /** Sessions opened from now on end after this many milliseconds; null: they do not end. */
    @Volatile
    var sessionLifetimeMillis: Long? = null

    /** Apps with a lower build number must update (update_check answers update_required). */
    @Volatile
    var minimumBuildNumber: Int? = null

    /** Apps with a lower build number are offered an update. */
    @Volatile
    var recommendedBuildNumber: Int? = null

    @Volatile
    var updateUrl: String = "https://play.google.com/store/apps/details?id=com.raltarel.android"

    /** Payments started by a checkout succeed at once; off: they stay ONGOING until completePayment. */
    @Volatile
    var autoCompletePayments: Boolean = true

    /** How many deliveries of other users a slot takes before it is out of capacity. */
    @Volatile
    var slotCapacity: Int = 50

    @Volatile
    var slotDays: Int = 7

    /** Start hours of the one-hour delivery windows of each day. */
    @Volatile
    var slotHours: List<Int> = listOf(17, 18, 19, 20)

    @Volatile
    var minimumOrderValue: Int = 3500

    /** Digits of a phone verification code (the app's PIN field takes 4 by default). */
    @Volatile
    var verificationCodeLength: Int = 4

    @Volatile
    var verificationCodeLifetimeMillis: Long = 10 * 60 * 1000L

    /** At most this many codes per user within codeRequestWindowMillis. */
    @Volatile
    var maxCodeRequests: Int = 3

    @Volatile
    var codeRequestWindowMillis: Long = 10 * 60 * 1000L

    /** The polling interval the messages call hands out (milliseconds). */
    @Volatile
    var messagePollMillis: Long = 60_000L

    /** The polling interval the delivery position call hands out (milliseconds). */
    @Volatile
    var positionPollMillis: Long = 10_000L

    /** Maintenance: every call is answered 503 MAINTENANCE_PAGE until it is switched off. */
    fun setMaintenance(on: Boolean, title: String = "We are doing maintenance", message: String = "The store is closed for a short while. Please try again later.", retryButton: Boolean = true) {
        synchronized(lock) {
            // ActivityEventHandler hands ErrorInfo.message to MaintenanceActivity, which reads it as
            // a MaintenanceMessage JSON document.
            maintenanceMessage = if (on) Json.obj(
                "title" to title,
                "message" to message,
                "details" to Json.obj("retry_button" to retryButton),
            ).toString() else null
        }
    }

    fun isMaintenanceOn(): Boolean = synchronized(lock) { maintenanceMessage != null }

    /** Moves the backend's clock (slots, cut-offs, expiries, sessions, trips) forward. */
    fun advanceClock(millis: Long) {
        synchronized(lock) { clockOffset += millis }
    }

    fun now(): Long = System.currentTimeMillis() + clockOffset

    // ==================== Content and accounts ====================

    fun addProduct(product: Product) {
        synchronized(lock) { catalogue[product.id] = product }
    }

    fun addPromotion(promotion: Promotion) {
        synchronized(lock) { promotions[promotion.id] = promotion }
    }

    /** The static image of a product is gone from the image server. */
    fun withdrawImage(imageId: String) {
        synchronized(lock) { withdrawnImages += imageId }
    }

    fun addRecipe(recipe: Recipe) {
        synchronized(lock) { recipes[recipe.id] = recipe }
    }

    fun addConsent(consent: ConsentDef) {
        synchronized(lock) {
            consents.removeAll { it.id == consent.id }
            consents.add(consent)
        }
    }

    fun addFaq(question: String, answer: String) {
        synchronized(lock) { faq.add(FaqEntry(question, answer)) }
    }

    fun setContactInfo(country: String, details: ContactDetails) {
        synchronized(lock) { contactInfo[country.uppercase(Locale.ROOT)] = details }
    }

    /** A short or web link that deeplink/resolve turns into the given app link. */
    fun addShortLink(url: String, target: String) {
        synchronized(lock) { shortLinks[url] = target }
    }

    fun setTabs(newTabs: List<TabDef>, landingTab: String) {
        synchronized(lock) {
            tabs.clear()
            tabs.addAll(newTabs)
            landingTabId = landingTab
        }
    }

    /** Creates an account and returns its user id. */
    fun addUser(
        email: String = "anna@example.com",
        secret: String = "secret",
        firstname: String = "Anna",
        lastname: String = "de Vries",
        phone: String? = "+31612345678",
        phoneVerified: Boolean = true,
        country: String = "NL",
        customerType: String = "CONSUMER",
        street: String = "Damrak",
        houseNumber: Int = 1,
        postcode: String = "1012 LG",
        city: String = "Amsterdam",
        location: GeoPoint = GeoPoint(52.3745, 4.8977),
        household: Household? = null,
        generalConsentDeclared: Boolean = false,
        /** Consent id -> the customer's decision (e.g. "MISC_COMMERCIAL_ADS" to true). */
        consentDecisions: Map<String, Boolean> = emptyMap(),
    ): String {
        synchronized(lock) {
            require(accounts.values.none { it.email.equals(email, ignoreCase = true) }) { "$email exists" }
            require(customerType == "CONSUMER" || customerType == "BUSINESS") { "customerType: CONSUMER or BUSINESS" }
            val userId = "user-${++nextId}"
            val address = UserAddress("addr-$userId", street, houseNumber, null, postcode, city, location)
            val a = Account(userId, email, secret, firstname, lastname, phone, phoneVerified, country.uppercase(Locale.ROOT), address, customerType)
            a.household = household
            a.generalConsentDeclared = generalConsentDeclared
            a.consentDecisions.putAll(consentDecisions)
            accounts[userId] = a
            return userId
        }
    }

    /** Opens a session for the user, as a log-in does, and returns its token (x-picnic-auth). */
    fun signIn(userId: String): String {
        synchronized(lock) {
            account(userId)
            return openSession(userId)
        }
    }

    fun expireSession(token: String) {
        synchronized(lock) { sessions.remove(token) }
    }

    fun expireSessionsOf(userId: String) {
        synchronized(lock) { sessions.values.removeAll { it.userId == userId } }
    }

    fun setWaitlisted(userId: String, waitlisted: Boolean) {
        synchronized(lock) { account(userId).waitlisted = waitlisted }
    }

    /** An unverified phone makes the store refuse entry with PHONE_VERIFICATION_REQUIRED. */
    fun setPhoneVerified(userId: String, verified: Boolean) {
        synchronized(lock) { account(userId).phoneVerified = verified }
    }

    fun setFeatureToggles(userId: String, names: Collection<String>) {
        synchronized(lock) {
            val a = account(userId)
            a.featureToggles.clear()
            a.featureToggles.addAll(names)
        }
    }

    /** The next signed-in answer to this user asks the app for the consent (picnic-open-consent-topics). */
    fun openConsentTopic(userId: String, consentId: String) {
        synchronized(lock) {
            require(consents.any { it.id == consentId }) { "No consent $consentId" }
            account(userId).openConsentTopics.add(consentId)
        }
    }

    /** Posts an in-app message (userId null: to everyone) and returns its id. */
    fun postMessage(userId: String?, displayPosition: String, title: String, body: String, ttlMillis: Long = 24 * 3600 * 1000L): String {
        synchronized(lock) {
            require(displayPosition in setOf("PROMPT", "MESSAGE_BAR", "ORDER_CONFIRMATION", "STOREFRONT_DIALOG")) { displayPosition }
            userId?.let { account(it) }
            val id = "msg-${++nextId}"
            messages.add(MessageState(id, userId, displayPosition, title, body, now() + ttlMillis))
            return id
        }
    }

    fun closeSlot(slotId: String) {
        synchronized(lock) { closedSlots.add(slotId) }
    }

    fun reopenSlot(slotId: String) {
        synchronized(lock) { closedSlots.remove(slotId) }
    }

    /**
     * The product can no longer be delivered (sold out, out of season, ...): in carts it carries an
     * UNAVAILABLE decorator with the explanation and the replacement products, and a cart holding
     * it cannot be checked out (CART_UNAVAILABLE_PRODUCTS) until it is removed.
     */
    fun setUnavailable(
        productId: String,
        replacementIds: List<String> = emptyList(),
        explanation: String = "This product is sold out for now.",
        reason: String = "TEMPORARILY_UNAVAILABLE",
    ) {
        synchronized(lock) {
            product(productId)
            replacementIds.forEach { product(it) }
            unavailable[productId] = Unavailability(reason, explanation, replacementIds)
        }
    }

    /** Starts a checkout of the user's cart, as the payments mini app does; returns the order id. */
    fun startCheckout(userId: String): String {
        synchronized(lock) { return startCheckout(account(userId), null).orderId }
    }

    /** The payment provider's outcome for an order still ONGOING. */
    fun completePayment(orderId: String, success: Boolean) {
        synchronized(lock) {
            val o = orders[orderId] ?: throw IllegalArgumentException("No order $orderId")
            check(o.checkoutStatus == "ONGOING") { "Order $orderId is ${o.checkoutStatus}" }
            o.checkoutStatus = if (success) "FINISHED" else "FAILED"
        }
    }

    /** A driver leaves the hub with the delivery; position and scenario follow the trip. */
    fun dispatchDelivery(deliveryId: String, tripMillis: Long = 20 * 60 * 1000L, driverName: String = "Sam") {
        synchronized(lock) {
            require(tripMillis > 0) { "tripMillis must be positive" }
            val d = deliveries[deliveryId] ?: throw IllegalArgumentException("No delivery $deliveryId")
            check(d.status == "CURRENT") { "Delivery $deliveryId is ${d.status}" }
            val t = now()
            d.dispatchedAt = t
            d.tripMillis = tripMillis
            d.scenarioVersion += 1
            d.driverName = driverName
            d.vehicleName = "Electric van"
            d.origin = hub
            val arrival = Instant.ofEpochMilli(t + tripMillis).atZone(zone)
            messages.add(
                MessageState(
                    "msg-${++nextId}", d.userId, "MESSAGE_BAR",
                    "Your groceries are on their way",
                    "$driverName arrives at about ${arrival.format(DateTimeFormatter.ofPattern("HH:mm"))}.",
                    t + tripMillis + 3600 * 1000L,
                )
            )
        }
    }

    fun completeDelivery(deliveryId: String) {
        synchronized(lock) {
            val d = deliveries[deliveryId] ?: throw IllegalArgumentException("No delivery $deliveryId")
            check(d.status == "CURRENT") { "Delivery $deliveryId is ${d.status}" }
            d.arrivedAt = now()
            d.status = "COMPLETED"
        }
    }

    /** The rating the delivery mini app sends; a rated delivery is no longer rateable. */
    fun rateDelivery(deliveryId: String) {
        synchronized(lock) {
            val d = deliveries[deliveryId] ?: throw IllegalArgumentException("No delivery $deliveryId")
            check(d.status == "COMPLETED") { "Delivery $deliveryId is ${d.status}" }
            d.rated = true
        }
    }

    /** A missing article the delivery mini app reports; the backend records it, refunded, on the delivery. */
    fun reportMissingArticle(deliveryId: String, productId: String, count: Int = 1) {
        synchronized(lock) {
            val d = deliveries[deliveryId] ?: throw IllegalArgumentException("No delivery $deliveryId")
            check(d.status == "COMPLETED") { "Delivery $deliveryId is ${d.status}" }
            val delivered = d.orders.filter { it.cancelledAt == null }.flatMap { it.lines }.filter { it.product.id == productId }.sumOf { it.count }
            require(count > 0 && (d.missing[productId] ?: 0) + count <= delivered) { "Cannot report $count of $productId missing" }
            d.missing[productId] = (d.missing[productId] ?: 0) + count
        }
    }

    fun cancelOrder(orderId: String) {
        synchronized(lock) {
            val o = orders[orderId] ?: throw IllegalArgumentException("No order $orderId")
            check(o.confirmedAt != null && o.cancelledAt == null) { "Order $orderId cannot be cancelled" }
            o.cancelledAt = now()
            val d = deliveries[o.deliveryId] ?: return
            if (d.orders.all { it.cancelledAt != null }) d.status = "CANCELLED"
        }
    }

    // ==================== Read-only views for tests ====================

    /** "METHOD /path" of every request, in arrival order. */
    val requests: List<String> get() = synchronized(lock) { requestLog.toList() }

    val analyticsEventCount: Int get() = synchronized(lock) { analyticsEvents.size }

    /** The events the analytics collector got: each one's schema and data. */
    val analyticsEventList: List<JsonObject> get() = synchronized(lock) { analyticsEvents.toList() }

    /** The last verification code sent by SMS, to any phone. */
    val lastVerificationCode: String? get() = synchronized(lock) { sentCodes.lastOrNull()?.second }

    fun lastVerificationCodeFor(phone: String): String? =
        synchronized(lock) { sentCodes.lastOrNull { it.first == phone }?.second }

    /** The addresses password-reset mails were sent to. */
    val passwordResetMails: List<String> get() = synchronized(lock) { resetMails.toList() }

    /**
     * A lead-list customer (an account made from the waiting list, with no password yet) and the
     * token of the activation link mailed to them, valid for [validForMillis].
     */
    fun addLead(email: String, country: String = "NL", validForMillis: Long = 24 * 60 * 60 * 1000L): String {
        val userId = addUser(email = email, secret = "", country = country)
        synchronized(lock) {
            val token = "lead-" + UUID.randomUUID().toString().replace("-", "")
            leadTokens[token] = userId to now() + validForMillis
            return token
        }
    }

    /** The password an account signs in with ("" for a lead not yet activated). */
    fun passwordOf(userId: String): String = synchronized(lock) { account(userId).secret }

    fun userIdOf(email: String): String? =
        synchronized(lock) { accounts.values.firstOrNull { it.email.equals(email, true) }?.userId }

    fun hasSession(token: String): Boolean = synchronized(lock) { sessions.containsKey(token) }

    fun phoneOf(userId: String): String? = synchronized(lock) { account(userId).phone }

    /** The customer's address on one line, e.g. "Damrak 1, 1012 LG Amsterdam (NL)". */
    fun addressOf(userId: String): String = synchronized(lock) {
        account(userId).let { a ->
            a.address.run { "${"$street $houseNumber${houseNumberExt ?: ""}".trim()}, ${"$postcode $city".trim()} (${a.country})" }
        }
    }

    fun nameOf(userId: String): String = synchronized(lock) { account(userId).let { "${it.firstname} ${it.lastname}" } }

    fun isPhoneVerified(userId: String): Boolean = synchronized(lock) { account(userId).phoneVerified }

    fun consentDecisions(userId: String): Map<String, Boolean> = synchronized(lock) { account(userId).consentDecisions.toMap() }

    fun generalConsentDeclared(userId: String): Boolean = synchronized(lock) { account(userId).generalConsentDeclared }

    fun household(userId: String): Household? = synchronized(lock) { account(userId).household }

    fun businessDetails(userId: String): BusinessInfo? = synchronized(lock) { account(userId).business }

    fun images(userId: String): List<UploadedImage> = synchronized(lock) { images.values.filter { it.userId == userId } }

    fun addBundle(userId: String, name: String, articles: Map<String, Int>): String = synchronized(lock) {
        StoredBundle("bundle-${++nextId}", name, LinkedHashMap(articles)).also { account(userId).bundles[it.id] = it }.id
    }

    fun bundles(userId: String): List<StoredBundle> = synchronized(lock) { account(userId).bundles.values.toList() }

    fun reminders(userId: String): List<StoredReminder> = synchronized(lock) { account(userId).reminders.toList() }

    fun scannedProducts(userId: String): List<String> = synchronized(lock) { account(userId).scannedProducts.toList() }

    fun addFavorite(userId: String, productId: String) {
        synchronized(lock) { account(userId).favorites.add(productId) }
    }

    fun favorites(userId: String): List<String> = synchronized(lock) { account(userId).favorites.toList() }
    fun savedRecipes(userId: String): List<String> = synchronized(lock) { account(userId).savedRecipes.toList() }
    fun suggestions(userId: String): List<String> = synchronized(lock) { account(userId).suggestions.toList() }

    fun inviteCodeOf(userId: String): String = synchronized(lock) { inviteCode(account(userId)) }

    fun sharedInvites(userId: String): List<String> = synchronized(lock) { account(userId).sharedInvites.toList() }

    fun searchHistory(userId: String): List<String> = synchronized(lock) { account(userId).searchHistory.toList() }

    fun pushSubscriptions(userId: String): Map<String, Boolean> = synchronized(lock) { account(userId).pushSubscriptions.toMap() }

    /** device id -> push token registered by the app. */
    fun pushTokens(userId: String): Map<String, String> = synchronized(lock) { account(userId).pushDevices.toMap() }

    fun cartContents(userId: String): Map<String, Int> = synchronized(lock) { LinkedHashMap(account(userId).cart.lines) }

    fun selectedSlot(userId: String): String? = synchronized(lock) { account(userId).cart.selectedSlotId }

    /** Ids of the delivery slots listed now, and of those that can be chosen. */
    fun slotIds(): List<String> = synchronized(lock) { slots().map { it.id } }

    fun availableSlotIds(userId: String): List<String> =
        synchronized(lock) { slots().filter { slotReason(it, userId) == null }.map { it.id } }

    fun ordersOf(userId: String): List<String> = synchronized(lock) { orders.values.filter { it.userId == userId }.map { it.orderId } }

    fun checkoutStatus(orderId: String): String? = synchronized(lock) { orders[orderId]?.checkoutStatus }

    fun directDebitBankOf(orderId: String): String? = synchronized(lock) { orders[orderId]?.directDebitBank }

    fun couponOf(orderId: String): String? = synchronized(lock) { orders[orderId]?.couponCode }

    /** The payment method chosen for an order, e.g. "IDEAL INGBNL2A" or "DIRECT_DEBIT NL91...". */
    fun paymentMethodOf(orderId: String): String? = synchronized(lock) {
        orders[orderId]?.let { "${it.paymentType} ${it.paymentBank ?: it.paymentIban}" }
    }

    fun addCoupon(code: String, savings: Int) {
        synchronized(lock) { coupons[code.uppercase(Locale.ROOT)] = savings }
    }

    fun isOrderConfirmed(orderId: String): Boolean = synchronized(lock) { orders[orderId]?.confirmedAt != null }

    fun deliveryOf(orderId: String): String? = synchronized(lock) { orders[orderId]?.deliveryId }

    fun deliveriesOf(userId: String): List<String> = synchronized(lock) { deliveries.values.filter { it.userId == userId }.map { it.deliveryId } }

    fun deliveryStatus(deliveryId: String): String? = synchronized(lock) { deliveries[deliveryId]?.status }

    /** The rating and feedback text the native feedback screen sent for a delivery. */
    fun ratingOf(deliveryId: String): Pair<Int?, String?>? = synchronized(lock) { deliveries[deliveryId]?.let { it.rating to it.feedbackText } }

    fun resolutionOf(deliveryId: String): String? = synchronized(lock) { deliveries[deliveryId]?.resolution }

    /** The delivery-time feedback texts sent for a delivery. */
    fun deliveryTimeFeedbackOf(deliveryId: String): List<String> = synchronized(lock) { deliveries[deliveryId]?.deliveryTimeFeedback?.toList().orEmpty() }

    /** The comments sent with the native feedback's missing-product reports of a delivery. */
    fun missingCommentsOf(deliveryId: String): List<String> = synchronized(lock) { deliveries[deliveryId]?.missingComments?.toList().orEmpty() }
    /** The articles reported of bad quality for a delivery (product id -> count). */
    fun badQualityOf(deliveryId: String): Map<String, Int> = synchronized(lock) { deliveries[deliveryId]?.badQuality?.toMap().orEmpty() }

    /** The photo names sent with a delivery's bad-quality reports. */
    fun qualityPhotosOf(deliveryId: String): List<String> = synchronized(lock) { deliveries[deliveryId]?.qualityPhotos?.toList().orEmpty() }

    fun missingArticles(deliveryId: String): Map<String, Int> = synchronized(lock) { deliveries[deliveryId]?.missing?.toMap() ?: emptyMap() }

    fun messageIds(userId: String): List<String> =
        synchronized(lock) { messages.filter { it.userId == null || it.userId == userId }.map { it.id } }

    // ==================== Dispatch ====================

    private class Call(val request: RecordedRequest, val url: HttpUrl, val method: String, val bytes: ByteArray) {
        val body = String(bytes, Charsets.UTF_8)

        val json: JsonElement? by lazy { if (body.isBlank()) null else JsonParser.parseString(body) }

        fun header(name: String): String? = request.getHeader(name)

        fun bodyObject(): JsonObject =
            json?.takeIf { it.isJsonObject }?.asJsonObject ?: throw ApiError(400, "BAD_REQUEST", "A JSON object body is expected")

        fun bodyArray(): JsonArray =
            json?.takeIf { it.isJsonArray }?.asJsonArray ?: throw ApiError(400, "BAD_REQUEST", "A JSON array body is expected")
    }

    /** How long each answer takes to arrive, as over a real network. */
    @Volatile
    var latencyMillis: Long = 0

    /**
     * API paths after the version (e.g. "content/faq", "deliveries/summary") whose requests are
     * dropped as by a lost network connection, until removed again.
     */
    val unreachablePaths: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /**
     * API paths whose requests lose the connection once sent: after the answer's latency the
     * socket closes and the app gets an I/O error.
     */
    val connectionLostPaths: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /** Postcodes (without spaces) the shop does not deliver to: a sign-up there is refused (PC_NOT_SUPPORTED). */
    val unservedPostcodes: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())

    /** API paths (as above) whose answers take this many milliseconds longer than the others. */
    val slowPaths: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val segments = request.requestUrl?.pathSegments.orEmpty()
        if (segments.size > 2 && segments.drop(2).joinToString("/") in unreachablePaths) {
            synchronized(lock) { requestLog.add("${request.method} ${request.requestUrl?.encodedPath} (dropped)") }
            return MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST)
        }
        if (segments.size > 2 && segments.drop(2).joinToString("/") in connectionLostPaths) {
            synchronized(lock) { requestLog.add("${request.method} ${request.requestUrl?.encodedPath} (connection lost)") }
            Thread.sleep(latencyMillis)
            return MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST)
        }
        val extra = if (segments.size > 2) slowPaths[segments.drop(2).joinToString("/")] ?: 0 else 0
        return answer(request).setHeadersDelay(latencyMillis + extra, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val method = request.method ?: "GET"
        val body = request.body.readByteArray()
        synchronized(lock) {
            requestLog.add("$method ${url.encodedPath}")
            return try {
                route(Call(request, url, method, body))
            } catch (e: ApiError) {
                errorResponse(e)
            } catch (e: JsonParseException) {
                errorResponse(ApiError(400, "BAD_REQUEST", "Malformed JSON: ${e.message}"))
            } catch (e: IllegalStateException) {
                // Gson's as...() on an element of the wrong kind.
                errorResponse(ApiError(400, "BAD_REQUEST", e.message ?: "Malformed request"))
            } catch (e: UnsupportedOperationException) {
                errorResponse(ApiError(400, "BAD_REQUEST", e.message ?: "Malformed request"))
            } catch (e: NumberFormatException) {
                errorResponse(ApiError(400, "BAD_REQUEST", e.message ?: "Malformed number"))
            } catch (e: RuntimeException) {
                errorResponse(ApiError(500, "UNEXPECTED_ERROR", e.toString()))
            }
        }
    }

    private fun route(c: Call): MockResponse {
        val segments = c.url.pathSegments.filter { it.isNotEmpty() }
        // The analytics tracker posts its events under the base URL too.
        if (segments.contains("com.snowplowanalytics.snowplow")) {
            // A POST carries {"data": [event, ...]}; a self-describing event's JSON is in ue_pr,
            // or base64url-encoded in ue_px, wrapped as {"schema": unstruct_event, "data": event}.
            c.json?.asJsonObject?.getAsJsonArray("data")?.forEach { e ->
                val o = e.asJsonObject
                if (o["eid"]?.asString?.let { analyticsEventIds.add(it) } == false) return@forEach
                val ue = o["ue_pr"]?.asString ?: o["ue_px"]?.asString?.let { String(java.util.Base64.getUrlDecoder().decode(it)) }
                analyticsEvents += ue?.let { JsonParser.parseString(it).asJsonObject["data"].asJsonObject } ?: o
            }
            return MockResponse().setResponseCode(200)
        }
        // Static images: static/images/[namespace/]<image id>/<size>.png (AppUtils.buildImageUrl).
        if (segments.size >= 4 && segments[0] == "static" && segments[1] == "images") {
            return expect(c, "GET") { staticImage(segments[segments.size - 2], segments.last()) }
        }
        if (segments.size < 3 || (segments[0] != "api" && segments[0] != "public-api")) {
            throw ApiError(404, "NOT_FOUND", "No such path: ${c.url.encodedPath}")
        }
        maintenanceMessage?.let { throw ApiError(503, "MAINTENANCE_PAGE", it) }
        // segments[1] is the API version HeaderInterceptor wrote in place of {api_version}.
        val r = segments.drop(2)
        val path = r.joinToString("/")

        if (segments[0] == "public-api") {
            return when (path) {
                "cs-contact-info" -> expect(c, "GET") { publicContactInfo(c) }
                else -> throw ApiError(404, "NOT_FOUND", "No such path: ${c.url.encodedPath}")
            }
        }
        when (path) {
            "user/login" -> return expect(c, "POST") { login(c) }
            "update_check" -> return expect(c, "POST") { updateCheck(c) }
            "deeplink/resolve" -> return expect(c, "POST") { resolveDeeplink(c) }
            "user/forgot_password" -> return expect(c, "POST") { forgotPassword(c) }
            "user/lead/activate" -> return expect(c, "POST") { activateLead(c) }
            "user/signup" -> return expect(c, "POST") { signup(c) }
        }

        val a = authenticate(c)
        // Errors are thrown, so an answer that comes back here is a success.
        val response = signedIn(c, a, r, path)
        // Consent topics the backend wants answered travel on the next successful signed-in answer, once.
        if (a.openConsentTopics.isNotEmpty()) {
            response.setHeader("picnic-open-consent-topics", Json.base64(Json.arr(a.openConsentTopics).toString()))
            a.openConsentTopics.clear()
        }
        return response
    }

    private fun signedIn(c: Call, a: Account, r: List<String>, path: String): MockResponse {
        when (path) {
            "bootstrap" -> return expect(c, "GET") { bootstrap(a) }
            "user" -> return when (c.method) {
                "GET" -> ok(userJson(a))
                "PUT" -> updateUser(c, a)
                else -> notAllowed(c)
            }
            "user/logout" -> return expect(c, "POST") { logout(c) }
            "user/phone_verification/generate" -> return expect(c, "POST") { generateCode(c, a) }
            "user/phone_verification/verify" -> return expect(c, "POST") { verifyCode(c, a) }
            "user/device/register_push" -> return expect(c, "POST") { registerPush(c, a) }
            "user/suggestion" -> return expect(c, "POST") { suggestion(c, a) }
            "user/invite/message" -> return expect(c, "POST") { inviteMessage(c, a) }
            "user-onboarding/household-details" -> return expect(c, "POST") { householdDetails(c, a) }
            "user-onboarding/business-details" -> return expect(c, "POST") { businessDetails(c, a) }
            "user-onboarding/subscribe-push" -> return expect(c, "POST") { subscribePush(c, a) }
            "consents/general" -> return when (c.method) {
                "GET" -> ok(consentRequestJson(generalConsent))
                "PUT" -> declareConsents(c, a, general = true)
                else -> notAllowed(c)
            }
            "consents/general/settings-page" -> return expect(c, "GET") {
                ok(Json.arr(consents.filter { it.askedAtRegistration }.map { consentSettingJson(it, a) }))
            }
            "consents" -> return when (c.method) {
                "GET" -> consentTopics(c, a)
                "PUT" -> declareConsents(c, a, general = false)
                else -> notAllowed(c)
            }
            "consents/settings-page" -> return expect(c, "GET") {
                ok(Json.arr(consents.map { consentSettingJson(it, a) }))
            }
            "messages" -> return expect(c, "GET") { messagesFor(c, a) }
            "content" -> return expect(c, "GET") { targetedContentFor(c, a) }
            "reminders" -> return when (c.method) {
                "GET" -> ok(Json.obj("reminders" to a.reminders.map { Json.obj("day_of_week" to it.dayOfWeek, "time_of_day" to it.timeOfDay) }))
                "PUT" -> saveReminders(c, a)
                else -> notAllowed(c)
            }
            "deliveries/rateable" -> return expect(c, "GET") {
                ok(Json.arr(deliveriesOf(a).filter { it.status == "COMPLETED" && !it.rated }
                    .sortedByDescending { it.arrivedAt ?: 0L }.map { deliveryJson(it) }))
            }
            "deliveries/summary" -> return expect(c, "POST") { deliveriesSummary(c, a) }
            "content/faq" -> return expect(c, "GET") { ok(faqJson()) }
            "content/search_empty_state" -> return expect(c, "GET") { ok(searchEmptyStateJson(a)) }
            "cs-contact-info" -> return expect(c, "GET") { contactInfoFor(a.country) }
            "suggest" -> return expect(c, "GET") { suggest(c, a) }
            "cart" -> return expect(c, "GET") { ok(cartJson(a)) }
            "cart/add_product" -> return expect(c, "POST") { addToCart(c, a) }
            "cart/remove_product" -> return expect(c, "POST") { removeFromCart(c, a) }
            "cart/remove_group" -> return expect(c, "POST") { removeGroup(c, a) }
            "cart/clear" -> return expect(c, "POST") { clearCart(a) }
            "cart/set_delivery_slot" -> return expect(c, "POST") { setDeliverySlot(c, a) }
            "cart/add_recipe" -> return expect(c, "POST") { addRecipeToCart(c, a) }
            "cart/minimum_order_value" -> return expect(c, "GET") { minimumOrderValueFor(a) }
            "cart/checkout/start" -> return expect(c, "POST") { checkoutStart(c, a) }
            "images" -> return expect(c, "POST") { uploadImage(c, a) }
            "user_bundles" -> return expect(c, "POST") { saveBundle(c, a, null) }
            "search" -> return expect(c, "GET") { searchArticles(c) }
        }
        if (path == "categories") return expect(c, "GET") { ok(Json.arr(categories.values.filter { it.parentId == null }.map { categoryJson(it) })) }
        if (r.size == 2 && r[0] == "categories") return expect(c, "GET") {
            ok(categoryJson(categories[r[1]] ?: throw ApiError(404, "NOT_FOUND", "No category ${r[1]}")))
        }
        if (r.size == 3 && r[0] == "products" && r[2] == "details") return expect(c, "GET") { productDetails(product(r[1])) }
        if (r.size == 3 && r[0] == "recipes" && r[2] == "link") return expect(c, "GET") { recipeLink(r[1]) }
        if (r.size == 2 && r[0] == "recipes") return expect(c, "GET") { recipeDetails(r[1], a) }
        if (r.size == 3 && r[0] == "recipes" && r[2] in setOf("save", "unsave")) return expect(c, "POST") {
            val recipe = recipes[r[1]] ?: throw ApiError(404, "NOT_FOUND", "No recipe ${r[1]}")
            if (r[2] == "save") a.savedRecipes.add(recipe.id) else a.savedRecipes.remove(recipe.id)
            noContent()
        }
        if (r.size in 2..3 && r[0] == "user_bundles") {
            val b = a.bundles[r[1]] ?: throw ApiError(404, "NOT_FOUND", "No bundle ${r[1]}")
            if (r.getOrNull(2) == "image") return expect(c, "PUT") { setBundleImage(c, a, b) }
            if (r.size == 2) return when (c.method) {
                "GET" -> ok(bundleJson(b))
                "PUT" -> saveBundle(c, a, b)
                "DELETE" -> { a.bundles.remove(b.id); noContent() }
                else -> notAllowed(c)
            }
        }
        if (path == "user/favorites/remove") return expect(c, "POST") {
            val p = product(c.bodyObject().str("product_id"))
            if (!a.favorites.remove(p.id)) throw ApiError(404, "NOT_FOUND", "${p.name} is not a favourite")
            noContent()
        }
        if (r.size == 2 && r[0] == "gtin") return expect(c, "GET") {
            val product = catalogue.values.firstOrNull { it.gtin == r[1] }
                ?: throw ApiError(404, "NOT_FOUND", "No product with barcode ${r[1]}")
            a.scannedProducts.add(product.id)
            noContent()
        }
        if (r.size in 2..3 && r[0] == "deliveries") {
            val d = deliveries[r[1]]?.takeIf { it.userId == a.userId }
                ?: throw ApiError(404, "NOT_FOUND", "No delivery ${r[1]}")
            if (r.getOrNull(2) == "rating") return expect(c, "POST") { rateDelivery(c, d) }
            if (r.getOrNull(2) == "resolution") return expect(c, "POST") { chooseResolution(c, d) }
            if (r.getOrNull(2) == "delivery_time") return expect(c, "POST") { deliveryTimeFeedback(c, d) }
            if (r.getOrNull(2) == "missing_products") return expect(c, "POST") { reportMissingProducts(c, d) }
            if (r.getOrNull(2) == "quality") return expect(c, "POST") { reportBadQuality(c, d) }
            return expect(c, "GET") {
                when (r.getOrNull(2)) {
                    null -> ok(deliveryJson(d))
                    "position" -> ok(positionJson(d))
                    "scenario" -> ok(scenarioJson(d, a))
                    else -> throw ApiError(404, "NOT_FOUND", "No such path: ${c.url.encodedPath}")
                }
            }
        }
        if (r.size == 5 && r[0] == "cart" && r[1] == "checkout" && r[2] == "order") {
            val o = orders[r[3]]?.takeIf { it.userId == a.userId }
                ?: throw ApiError(404, "NOT_FOUND", "No order ${r[3]}")
            when (r[4]) {
                "status" -> return expect(c, "GET") { ok(Json.obj("checkout_status" to o.checkoutStatus)) }
                "confirm" -> return expect(c, "POST") { confirmOrder(o, a) }
                "direct_debit" -> return expect(c, "POST") { directDebit(c, o) }
                "coupon" -> return expect(c, "POST") { applyCoupon(c, o) }
                "info" -> return expect(c, "GET") { ok(checkoutInfoJson(o)) }
                "payment_option" -> return expect(c, "POST") { choosePaymentOption(c, o) }
                "start_payment" -> return expect(c, "POST") { startPayment(c, o) }
            }
        }
        throw ApiError(404, "NOT_FOUND", "No such path: ${c.url.encodedPath}")
    }

    // ==================== Responses ====================

    private inline fun expect(c: Call, method: String, answer: () -> MockResponse): MockResponse =
        if (c.method == method) answer() else notAllowed(c)

    private fun notAllowed(c: Call): MockResponse =
        throw ApiError(405, "BAD_REQUEST", "${c.method} is not allowed on ${c.url.encodedPath}")

    private fun ok(body: JsonElement): MockResponse = jsonResponse(200, body)

    private fun noContent(): MockResponse = MockResponse().setResponseCode(204).setHeader("Cache-Control", "no-store")

    private fun jsonResponse(status: Int, body: JsonElement): MockResponse = MockResponse()
        .setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        // Every answer is personal or changes with the state: nothing may come from the app's cache.
        .setHeader("Cache-Control", "no-store")
        .setBody(body.toString())

    private fun errorResponse(e: ApiError): MockResponse =
        if (e.code == null) {
            MockResponse().setResponseCode(e.status).setHeader("Cache-Control", "no-store")
        } else {
            jsonResponse(e.status, Json.obj("error" to Json.obj("code" to e.code, "message" to (e.message ?: ""), "details" to e.details)))
        }

    // ==================== Images ====================

    /**
     * A catalogue product's image, as a plain square PNG of one colour (taken from the image id),
     * as wide as the size bucket the app asked for (at most 600 px); 404 for an id no product has or one withdrawn.
     */
    private fun staticImage(imageId: String, file: String): MockResponse {
        // An uploaded photo (a bundle's) is served as it was uploaded, at any size.
        images[imageId]?.let { return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(it.bytes)) }
        if (imageId in withdrawnImages || catalogue.values.none { it.imageId == imageId }) {
            throw ApiError(404, null, "No image $imageId")
        }
        val side = when (file.substringBefore('.')) { "tiny" -> 50; "small" -> 150; "medium" -> 300; else -> 600 }
        val img = java.awt.image.BufferedImage(side, side, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(imageId.hashCode() and 0xffffff)
        g.fillRect(0, 0, side, side)
        g.dispose()
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
            .setBody(okio.Buffer().write(png))
    }

    /** A multipart upload: a "context" part (a JSON string: ORDER_RATING, USER_DEFINED_BUNDLE) and an "image" file part. */
    private fun uploadImage(c: Call, a: Account): MockResponse {
        val boundary = c.header("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: throw ApiError(400, "BAD_REQUEST", "A multipart body is expected")
        var context: String? = null
        var image: Pair<String, ByteArray>? = null
        okhttp3.MultipartReader(okio.Buffer().write(c.bytes), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val content = part.body.readByteArray()
                when (name) {
                    "context" -> context = JsonParser.parseString(String(content, Charsets.UTF_8)).asString
                    "image" -> image = (Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: "") to content
                }
            }
        }
        if (context !in setOf("ORDER_RATING", "USER_DEFINED_BUNDLE")) throw ApiError(400, "BAD_REQUEST", "Unknown image context $context")
        val (fileName, bytes) = image ?: throw ApiError(400, "BAD_REQUEST", "No image part")
        if (bytes.isEmpty()) throw ApiError(400, "BAD_REQUEST", "The image is empty")
        val id = "img-${++nextId}"
        images[id] = UploadedImage(id, a.userId, context!!, fileName, bytes)
        return ok(Json.obj("id" to id, "url_prefix" to "${baseUrl}images/"))
    }

    // ==================== Sessions ====================

    private fun account(userId: String): Account = accounts[userId] ?: throw IllegalArgumentException("No user $userId")

    private fun openSession(userId: String): String {
        val token = "tok-" + UUID.randomUUID().toString().replace("-", "")
        val t = now()
        sessions[token] = Session(token, userId, t, sessionLifetimeMillis?.let { t + it })
        return token
    }

    /** A missing, unknown or expired session is a bare 401: the app's session time-out. */
    private fun authenticate(c: Call): Account {
        val token = c.header("x-picnic-auth") ?: throw ApiError(401, null)
        val session = sessions[token] ?: throw ApiError(401, null)
        val expiresAt = session.expiresAt
        if (expiresAt != null && now() >= expiresAt) {
            sessions.remove(token)
            throw ApiError(401, null)
        }
        return accounts[session.userId] ?: throw ApiError(401, null)
    }

    /** Log-in of the entry mini app: key (e-mail) and secret; the token comes in x-picnic-auth. */
    private fun login(c: Call): MockResponse {
        val body = c.bodyObject()
        val key = body.str("key")?.trim()
        val secret = body.str("secret")
        if (key.isNullOrEmpty() || secret.isNullOrEmpty()) throw ApiError(400, "AUTH_INVALID_INPUT", "E-mail address and password are required")
        val a = accounts.values.firstOrNull { it.email.equals(key, ignoreCase = true) }
        if (a == null || a.secret != secret) throw ApiError(400, "AUTH_INVALID_CRED", "The e-mail address or password is not correct")
        val token = openSession(a.userId)
        return ok(Json.obj("user_id" to a.userId, "second_factor_authentication_required" to false))
            .setHeader("x-picnic-auth", token)
            .setHeader("picnic-country", a.country)
    }

    private fun logout(c: Call): MockResponse {
        c.header("x-picnic-auth")?.let { sessions.remove(it) }
        return noContent()
    }

    // ==================== Start-up: update check, bootstrap, user ====================

    private fun updateCheck(c: Call): MockResponse {
        val body = c.bodyObject()
        val build = body.int("build_number") ?: throw ApiError(400, "BAD_REQUEST", "build_number is required")
        body.str("client_id") ?: throw ApiError(400, "BAD_REQUEST", "client_id is required")
        val required = minimumBuildNumber?.let { build < it } ?: false
        val offered = !required && (recommendedBuildNumber?.let { build < it } ?: false)
        return ok(
            Json.obj(
                "address_autocomplete_enabled_countries" to autocompleteCountries,
                "localized_title" to when {
                    required -> "Update required"
                    offered -> "Update available"
                    else -> null
                },
                "localized_message" to when {
                    required -> "This version of the app is no longer supported. Please update the app to keep shopping."
                    offered -> "A new version of the app is available."
                    else -> null
                },
                "update_required" to required,
                "update_url" to if (required || offered) updateUrl else null,
            )
        )
    }

    private fun bootstrap(a: Account): MockResponse {
        if (a.waitlisted) throw ApiError(403, "USER_WAITLISTED", "You are on the waiting list", waitlistDetails(a))
        if (!a.phoneVerified) throw ApiError(403, "PHONE_VERIFICATION_REQUIRED", "Please verify your phone number")
        return ok(
            Json.obj(
                "landing_tab_id" to landingTabId,
                "general_message_behaviour" to Json.obj("display_positions_to_poll" to pollPositions),
                "tabs" to tabs.map { tabJson(it) },
                "first_time_user" to isFirstTimeUser(a),
            )
        )
    }

    /** The waiting-list refusal's details: the user's place among the waiting accounts (in the order they were made). */
    private fun waitlistDetails(a: Account): Map<String, Any?> {
        val waiting = accounts.values.filter { it.waitlisted }
        val before = waiting.indexOf(a)
        return mapOf(
            "localized_title" to "You are on the waiting list",
            "localized_message" to "We will let you know when we deliver to you.",
            "counter_message_pre" to "Before you:",
            "counter_message_post" to "people",
            "waitlist" to mapOf("before" to before, "after" to waiting.size - before - 1),
        )
    }

    /** A new account: nothing ordered yet and the details the intro asks for not given. */
    private fun isFirstTimeUser(a: Account): Boolean =
        orders.values.none { it.userId == a.userId && it.confirmedAt != null } &&
            (if (a.customerType == "BUSINESS") a.business == null else a.household == null)

    private fun tabJson(t: TabDef): JsonObject {
        fun icon(preset: String) = Json.obj("type" to "PRESET", "preset" to preset, "allow_tint_color" to true)
        fun cartValueIcon(i: CartValueIcon) = icon(i.preset).apply {
            add("dynamic_config", Json.obj("type" to "CART_VALUE", "lower_bound" to i.lowerBound, "upper_bound" to i.upperBound))
        }
        return Json.obj(
            "id" to t.id,
            "tab_type" to t.tabType,
            "tab_decorators" to t.decorators.map { Json.obj("type" to it) },
            "icon_config" to Json.obj(
                "icons" to if (t.cartValueIcons.isEmpty()) listOf(icon(t.preset)) else t.cartValueIcons.map { cartValueIcon(it) },
                "highlight_icons" to listOf(icon(t.highlightPreset)),
                "color" to "GREY3",
                "highlight_color" to "GREEN1",
            ),
            "accessibility" to Json.obj("label" to t.title, "hint" to "Opens ${t.title}"),
            "message_behaviour" to Json.obj("display_positions_to_render" to if (t.tabType == "PAGE") pollPositions else emptyList()),
            "target" to t.pageReference?.let {
                Json.obj("type" to "PICNIC_PAGE_REFERENCE", "reference" to it, "request_params" to emptyMap<String, String>())
            },
            "title" to t.title,
            "title_config" to Json.obj("title" to t.title, "color" to "GREY3", "highlight_color" to "GREEN1"),
        )
    }

    private fun deliveriesOf(a: Account): List<DeliveryState> = deliveries.values.filter { it.userId == a.userId }

    private fun userJson(a: Account): JsonObject = Json.user(a, deliveriesOf(a))

    /**
     * Changes the names, phone number, e-mail address and postal address sent (each one optional); an
     * empty name or a malformed number is refused; a new e-mail address needs the account's password
     * and no other account's.
     */
    private fun updateUser(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val first = body.str("firstname")?.trim()
        val last = body.str("lastname")?.trim()
        val phone = body.str("phone")?.trim()
        val email = body.str("email")?.trim()
        if (email != null) {
            if (body.str("password") != a.secret) throw ApiError(400, "AUTH_INVALID_CRED", "The password is not correct")
            if (!EMAIL.matches(email)) throw ApiError(400, "INVALID_DATA", "The e-mail address is not valid", mapOf("field" to "email"))
            if (accounts.values.any { it !== a && it.email.equals(email, true) }) throw ApiError(400, "AUTH_CRED_TAKEN", "The e-mail address is taken")
        }
        if (first?.isEmpty() == true) throw ApiError(400, "INVALID_DATA", "The first name is empty", mapOf("field" to "firstname"))
        if (last?.isEmpty() == true) throw ApiError(400, "INVALID_DATA", "The last name is empty", mapOf("field" to "lastname"))
        if (phone != null && !PHONE.matches(phone)) {
            throw ApiError(400, "INVALID_DATA", "The phone number is not valid", mapOf("field" to "phone"))
        }
        val address = body.str("postcode")?.let { newAddress(body, a, it.trim()) }
        first?.let { a.firstname = it }
        last?.let { a.lastname = it }
        phone?.let { a.phone = it }
        email?.let { a.email = it }
        address?.let { a.address = it }
        return ok(userJson(a))
    }

    /**
     * A new address for the account (the profile's address screen): a postcode of the account
     * country's shape that is served and a house number are required (outside NL also street and
     * city); the Dutch street and city stay the known ones only for the same postcode and number.
     */
    private fun newAddress(body: JsonObject, a: Account, postcode: String): UserAddress {
        fun invalid(field: String, code: String = "INVALID_DATA"): Nothing = throw ApiError(400, code, "$field is not valid", mapOf("field" to field))
        if (!(if (a.country == "NL") Regex("[1-9][0-9]{3} ?[A-Z]{2}") else Regex("[0-9]{5}")).matches(postcode)) invalid("postcode", "PC_INVALID")
        if (postcode.replace(" ", "") in unservedPostcodes) throw ApiError(400, "PC_NOT_SUPPORTED", "No deliveries to $postcode yet")
        val number = body.str("house_number")?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: invalid("house_number")
        val ext = body.str("house_number_ext")?.trim()?.takeIf { it.isNotEmpty() }
        val old = a.address
        val same = old.postcode.replace(" ", "") == postcode.replace(" ", "") && old.houseNumber == number
        val street = body.str("street")?.trim() ?: if (same) old.street else ""
        val city = body.str("city")?.trim() ?: if (same) old.city else ""
        if (a.country != "NL" && (street.isEmpty() || city.isEmpty())) invalid(if (street.isEmpty()) "street" else "city")
        return UserAddress(old.id, street, number, ext, postcode, city, old.location)
    }

    // ==================== Phone verification ====================

    private fun generateCode(c: Call, a: Account): MockResponse {
        val phone = c.bodyObject().str("phone_number")?.trim()
        if (phone.isNullOrEmpty() || !PHONE.matches(phone)) {
            throw ApiError(400, "INVALID_DATA", "The phone number is not valid", mapOf("field" to "phone_number"))
        }
        val t = now()
        a.codeRequests.removeAll { it <= t - codeRequestWindowMillis }
        if (a.codeRequests.size >= maxCodeRequests) {
            // The app reads wait_until as epoch milliseconds.
            throw ApiError(429, "OTP_GENERATION_RATE_LIMIT_EXCEEDED", "Too many codes requested",
                mapOf("wait_until" to a.codeRequests.first() + codeRequestWindowMillis))
        }
        val code = (1..verificationCodeLength).joinToString("") { random.nextInt(10).toString() }
        a.codeRequests.add(t)
        a.pendingCode = PendingCode(phone, code, t + verificationCodeLifetimeMillis)
        sentCodes.add(phone to code)
        return noContent()
    }

    /**
     * Sends a reset mail when an account has this address; the answer is the same either way, so it
     * does not tell which addresses have accounts.
     */
    /**
     * The link's token must be known and not expired; an account that has a password already is
     * refused. The new password signs the customer in, as a log-in does.
     */
    private fun activateLead(c: Call): MockResponse {
        val body = c.bodyObject()
        val lead = leadTokens[body.str("token").orEmpty()]?.takeIf { it.second > now() }
            ?: throw ApiError(400, "INVALID_TOKEN", "The activation link is not valid")
        val a = account(lead.first)
        if (a.secret.isNotEmpty()) throw ApiError(409, "AUTH_CRED_TAKEN", "The account is already active")
        val password = body.str("password").orEmpty()
        if (password.length < 6) throw ApiError(400, "INVALID_DATA", "The password is too short", mapOf("field" to "password"))
        a.secret = password
        return ok(Json.obj("user_id" to a.userId)).setHeader("x-picnic-auth", openSession(a.userId)).setHeader("picnic-country", a.country)
    }

    /**
     * A new account from the registration form. E-mail, password (6+), phone, a postcode of the
     * country's shape and a house number are required (DE also street and city); a taken e-mail
     * address is refused. A "business" part makes a business customer. Signs in, as a log-in does.
     */
    private fun signup(c: Call): MockResponse {
        val b = c.bodyObject()
        fun invalid(field: String, code: String = "INVALID_DATA"): Nothing = throw ApiError(400, code, "$field is not valid", mapOf("field" to field))
        val email = b.str("email")?.trim().orEmpty()
        if (!EMAIL.matches(email)) invalid("email")
        val password = b.str("password").orEmpty()
        if (password.length < 6) invalid("password")
        val phone = b.str("phone")?.trim().orEmpty()
        if (!PHONE.matches(phone)) invalid("phone")
        val country = (b.str("country") ?: "NL").uppercase(Locale.ROOT)
        val postcode = b.str("postcode")?.trim().orEmpty()
        if (!(if (country == "NL") Regex("[1-9][0-9]{3} ?[A-Z]{2}") else Regex("[0-9]{5}")).matches(postcode)) invalid("postcode", "PC_INVALID")
        if (postcode.replace(" ", "") in unservedPostcodes) throw ApiError(400, "PC_NOT_SUPPORTED", "No deliveries to $postcode yet")
        val number = b.int("house_number") ?: invalid("house_number")
        val street = b.str("street")?.trim().orEmpty()
        val city = b.str("city")?.trim().orEmpty()
        if (country != "NL" && (street.isEmpty() || city.isEmpty())) invalid(if (street.isEmpty()) "street" else "city")
        if (accounts.values.any { it.email.equals(email, ignoreCase = true) }) throw ApiError(409, "AUTH_CRED_TAKEN", "An account with this e-mail address exists")
        val business = b.get("business")?.takeIf { it.isJsonObject }?.asJsonObject
        val userId = "user-${++nextId}"
        val address = UserAddress("addr-$userId", street, number, b.str("house_number_ext")?.takeIf { it.isNotBlank() }, postcode, city, hub)
        val a = Account(userId, email, password, business?.str("first_name").orEmpty(), business?.str("last_name").orEmpty(),
            phone, false, country, address, if (business != null) "BUSINESS" else "CONSUMER")
        if (business != null) a.business = BusinessInfo(business.str("company_name"), business.str("company_number"), null, null)
        accounts[userId] = a
        return ok(Json.obj("user_id" to userId)).setHeader("x-picnic-auth", openSession(userId)).setHeader("picnic-country", country)
    }

    private fun forgotPassword(c: Call): MockResponse {
        val email = c.bodyObject().str("email")?.trim()
        if (email.isNullOrEmpty() || !EMAIL.matches(email)) {
            throw ApiError(400, "INVALID_DATA", "The e-mail address is not valid", mapOf("field" to "email"))
        }
        if (accounts.values.any { it.email.equals(email, true) }) resetMails.add(email)
        return noContent()
    }

    /** The code must be the last one sent, to the same phone, and not expired. */
    private fun verifyCode(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val phone = body.str("phone_number")?.trim()
        val otp = body.str("otp")?.trim()
        val pending = a.pendingCode
        if (pending == null || otp.isNullOrEmpty() || pending.phone != phone || pending.code != otp || pending.expiresAt <= now()) {
            throw ApiError(400, "AUTH_INVALID_INPUT", "The verification code is not correct")
        }
        a.pendingCode = null
        a.phone = pending.phone
        a.phoneVerified = true
        return noContent()
    }

    // ==================== User settings ====================

    private fun registerPush(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val token = body.str("push_destination")
        if (token.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "push_destination is required")
        a.pushDevices[c.header("x-picnic-did") ?: "unknown"] = token
        return noContent()
    }

    private fun suggestion(c: Call, a: Account): MockResponse {
        val text = c.bodyObject().str("suggestion")?.trim()
        if (text.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "The suggestion is empty")
        a.suggestions.add(text)
        return noContent()
    }

    /** The user's invite-a-friend code: the first letters of the first name and the account number. */
    private fun inviteCode(a: Account): String = (a.firstname.take(4) + a.userId.substringAfterLast('-')).uppercase(Locale.ROOT)

    /** Records an invite message shared with the user's own invite code; answers its id. */
    private fun inviteMessage(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val text = body.str("message")?.trim()
        if (body.str("invite_code") != inviteCode(a)) throw ApiError(400, "INVALID_DATA", "Not this user's invite code", mapOf("field" to "invite_code"))
        if (text.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "The message is empty")
        a.sharedInvites.add(text)
        return ok(Json.obj("code" to inviteCode(a), "message_id" to "invite-${a.userId}-${a.sharedInvites.size}", "message" to text))
    }

    private fun householdDetails(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val counts = listOf("adults", "children", "cats", "dogs").map { it to (body.int(it) ?: 0) }.toMap()
        counts.forEach { (field, n) ->
            if (n < 0 || n > 20) throw ApiError(400, "INVALID_DATA", "$field must be between 0 and 20", mapOf("field" to field))
        }
        if (counts.getValue("adults") < 1) throw ApiError(400, "INVALID_DATA", "A household has at least one adult", mapOf("field" to "adults"))
        a.household = Household(counts.getValue("adults"), counts.getValue("children"), counts.getValue("cats"), counts.getValue("dogs"))
        return ok(Json.obj())
    }

    /** Fields left out keep their stored value. */
    private fun businessDetails(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val old = a.business
        val employees = body.int("employee_count") ?: old?.employeeCount
        if (employees != null && employees < 1) throw ApiError(400, "INVALID_DATA", "employee_count must be at least 1", mapOf("field" to "employee_count"))
        val name = body.str("business_name") ?: old?.businessName
        if (name != null && name.isBlank()) throw ApiError(400, "INVALID_DATA", "business_name is empty", mapOf("field" to "business_name"))
        a.business = BusinessInfo(
            name,
            body.str("business_registration_number") ?: old?.registrationNumber,
            body.str("sector") ?: old?.sector,
            employees,
        )
        return ok(Json.obj())
    }

    /** The lists named are subscribed to, the others not. */
    private fun subscribePush(c: Call, a: Account): MockResponse {
        val ids = c.bodyObject().get("push_subscriptions")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw ApiError(400, "BAD_REQUEST", "push_subscriptions is required")
        val wanted = ids.map { it.asString }.toSet()
        wanted.firstOrNull { it !in a.pushSubscriptions }?.let { throw ApiError(400, "BAD_REQUEST", "No push list $it") }
        for (id in a.pushSubscriptions.keys.toList()) a.pushSubscriptions[id] = id in wanted
        return noContent()
    }

    private fun saveReminders(c: Call, a: Account): MockResponse {
        val list = c.bodyArray().map { element ->
            val o = element.takeIf { it.isJsonObject }?.asJsonObject ?: throw ApiError(400, "BAD_REQUEST", "A reminder is an object")
            val day = o.str("day_of_week")
            if (day == null || day !in DAYS) throw ApiError(400, "BAD_REQUEST", "day_of_week must be one of $DAYS")
            val time = o.get("time_of_day")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }
            if (time == null || time.size != 2 || time[0] !in 0..23 || time[1] !in 0..59) {
                throw ApiError(400, "BAD_REQUEST", "time_of_day must be [hour, minute]")
            }
            StoredReminder(day, time)
        }
        if (list.map { it.dayOfWeek }.toSet().size != list.size) throw ApiError(400, "BAD_REQUEST", "One reminder a day")
        a.reminders.clear()
        a.reminders.addAll(list)
        return noContent()
    }

    // ==================== Consents ====================

    private fun consentSettingJson(def: ConsentDef, a: Account): JsonObject = Json.obj(
        "type" to "CONSENT_SETTING",
        "id" to def.id,
        "text_id" to def.textId,
        "text_locale" to def.locale,
        "text" to Json.obj(
            "title" to def.title,
            "text" to def.text,
            "dissent_text" to def.dissentText,
            "timestamp" to Json.iso(consentTextsPublished, zone),
        ),
        "established_decision" to a.consentDecisions[def.id],
        "initial_state" to def.initialState,
    )

    private fun consentRequestJson(def: ConsentDef): JsonObject = Json.obj(
        "type" to "CONSENT_REQUEST",
        "id" to def.id,
        "text_id" to def.textId,
        "text_locale" to def.locale,
        "formatted_content" to Json.obj(
            "text/html" to def.html?.let { Json.base64(it) },
            "text/plain" to Json.base64(listOfNotNull(def.title, def.text).joinToString("\n\n")),
        ),
        "timestamp" to Json.iso(consentTextsPublished, zone),
    )

    /** NARROW: the topics named; WIDE: those and every other consent the user has not decided. */
    private fun consentTopics(c: Call, a: Account): MockResponse {
        val strategy = c.url.queryParameter("strategy") ?: "NARROW"
        if (strategy != "NARROW" && strategy != "WIDE") throw ApiError(400, "BAD_REQUEST", "strategy is NARROW or WIDE")
        val topics = c.url.queryParameterValues("consent_topics").filterNotNull()
        val named = topics.mapNotNull { id -> consents.firstOrNull { it.id == id } }
        val result = if (strategy == "WIDE") named + consents.filter { it !in named && it.id !in a.consentDecisions } else named
        return ok(Json.arr(result.map { consentRequestJson(it) }))
    }

    /** Declarations name consent texts by text id and locale; all are checked before any is stored. */
    private fun declareConsents(c: Call, a: Account, general: Boolean): MockResponse {
        val body = c.bodyObject()
        val declarations = body.get("consent_declarations")?.takeIf { it.isJsonArray }?.asJsonArray
            ?: throw ApiError(400, "BAD_REQUEST", "consent_declarations is required")
        val parsed = declarations.map { element ->
            val o = element.asJsonObject
            val textId = o.str("consent_request_text_id")
            val def = (consents + generalConsent).firstOrNull { it.textId == textId }
                ?: throw ApiError(400, "BAD_REQUEST", "No consent text $textId")
            if (o.str("consent_request_locale") != def.locale) {
                throw ApiError(400, "BAD_REQUEST", "Consent text $textId is in ${def.locale}")
            }
            def to (o.bool("agreement") ?: throw ApiError(400, "BAD_REQUEST", "agreement is required"))
        }
        for ((def, agreement) in parsed) {
            if (def === generalConsent) {
                a.generalConsentDeclared = true
            } else {
                a.consentDecisions[def.id] = agreement
                a.openConsentTopics.remove(def.id)
            }
        }
        if (general || body.bool("general_consent") == true) a.generalConsentDeclared = true
        return noContent()
    }

    // ==================== Messages, content, contact ====================

    private fun messagesFor(c: Call, a: Account): MockResponse {
        val positions = c.url.queryParameterValues("display_position").filterNotNull().toSet()
        val t = now()
        val list = messages.filter {
            (it.userId == null || it.userId == a.userId) && it.displayPosition in positions && it.expiresAt > t
        }
        return ok(
            Json.obj(
                "messages" to list.map { m ->
                    Json.obj(
                        "display_position" to m.displayPosition,
                        "send_correlation_id" to m.id,
                        "content" to Json.pml(
                            "message-${m.displayPosition.lowercase(Locale.ROOT)}", listOf(m.id),
                            listOf(Json.text(m.title, "HEADER2"), Json.text(m.body)),
                        ),
                        "expiry_time" to m.expiresAt,
                    )
                },
                "query_interval" to messagePollMillis,
            )
        )
    }

    /**
     * Targeted content for a display position. On the order confirmation: the user's invite-a-friend
     * offer with their own code while they have shared no invite yet, after that a thank-you text
     * with a way back to the store. Other positions have none.
     */
    private fun targetedContentFor(c: Call, a: Account): MockResponse {
        val position = c.url.queryParameter("display_position")
        if (position != "ORDER_CONFIRMATION") return ok(Json.arr(emptyList<JsonObject>()))
        val code = inviteCode(a)
        val payload = if (a.sharedInvites.isEmpty()) {
            Json.obj("type" to "MGM", "mgm_code" to code, "invitee_value" to 1000, "inviter_value" to 1000,
                "share_url" to "https://invite.example/$code")
        } else {
            Json.obj("type" to "TEMPLATED", "template_id" to "mgm-thanks",
                "content" to "You invited ${a.sharedInvites.size} friend(s). Thank you!",
                "actions" to Json.arr(listOf("action_go_to_store", "action_go_to_mgm")))
        }
        return ok(Json.arr(listOf(Json.obj("id" to "content-$position-${a.userId}", "display_position" to position, "payload" to payload))))
    }

    private fun faqJson(): JsonObject = Json.pml(
        "faq", faq.indices.map { "faq-${it + 1}" },
        listOf(Json.text("Frequently asked questions", "HEADER1")) +
            faq.flatMap { listOf(Json.text(it.question, "HEADER2"), Json.text(it.answer)) },
    )

    /** The user's recent searches (each a link that searches it again) and the products added to carts most often. */
    private fun searchEmptyStateJson(a: Account): JsonObject {
        val recent = a.searchHistory.asReversed().distinctBy { it.lowercase(Locale.ROOT) }.take(5)
        val popular = catalogue.values.sortedByDescending { popularity[it.id] ?: 0 }.take(5)
        val children = mutableListOf<JsonObject>()
        if (recent.isNotEmpty()) {
            children.add(Json.text("Recent searches", "HEADER2"))
            recent.forEach { children.add(Json.text("[$it](shopapp://search?query=" + URLEncoder.encode(it, "UTF-8") + ")")) }
        }
        children.add(Json.text("Popular products", "HEADER2"))
        popular.forEach { children.add(Json.text("[${it.name}](shopapp://product/${it.id})")) }
        return Json.pml("search-empty-state", popular.map { it.id }, children)
    }

    private fun contactInfoFor(country: String): MockResponse {
        val d = contactInfo[country] ?: throw ApiError(404, "NOT_FOUND", "No customer service for $country")
        return ok(Json.obj("contact_details" to Json.obj("email" to d.email, "phone" to d.phone, "whatsapp" to d.whatsapp)))
    }

    private fun publicContactInfo(c: Call): MockResponse {
        val country = c.header("picnic-country")?.trim()?.uppercase(Locale.ROOT)
        if (country.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "The picnic-country header is required")
        return contactInfoFor(country)
    }

    /** Short links from the table; web links on the store's hosts become app links. */
    private fun resolveDeeplink(c: Call): MockResponse {
        val url = c.bodyObject().str("url")?.trim()
        if (url.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "url is required")
        shortLinks[url]?.let { return ok(Json.obj("url" to it)) }
        if (url.startsWith("shopapp://")) return ok(Json.obj("url" to url))
        val web = url.toHttpUrlOrNull()
        if (web != null && web.host.lowercase(Locale.ROOT) in STORE_HOSTS) {
            var segments = web.pathSegments.filter { it.isNotEmpty() }
            if (segments.firstOrNull()?.let { it.length == 2 && it.all(Char::isLetter) } == true) segments = segments.drop(1)
            if (segments.isNotEmpty() && segments[0] != "s") {
                val query = web.encodedQuery?.let { "?$it" } ?: ""
                return ok(Json.obj("url" to "shopapp://" + segments.joinToString("/") + query))
            }
        }
        throw ApiError(404, "NOT_FOUND", "Unknown link $url")
    }

    /** Products whose name holds the term; the term is kept as the user's search. */
    private fun suggest(c: Call, a: Account): MockResponse {
        val term = c.url.queryParameter("search_term")?.trim().orEmpty()
        if (term.isEmpty()) return ok(Json.arr(emptyList<Any>()))
        // Typing sends one request a letter: a term that extends the last one replaces it.
        val last = a.searchHistory.lastOrNull()
        if (last != null && (term.startsWith(last, true) || last.startsWith(term, true))) a.searchHistory.removeAt(a.searchHistory.size - 1)
        a.searchHistory.add(term)
        val matches = catalogue.values.filter { it.name.contains(term, ignoreCase = true) }
            .sortedBy { if (it.name.startsWith(term, ignoreCase = true)) 0 else 1 }
            .take(8)
        return ok(Json.arr(matches.map { p ->
            Json.obj(
                "type" to "SEARCH_SUGGESTION",
                "id" to p.id,
                "suggestion" to p.name,
                "links" to listOf(Json.obj("type" to "SEARCH", "href" to "shopapp://search?query=" + URLEncoder.encode(p.name, "UTF-8"))),
            )
        }))
    }

    // ==================== Slots and cart ====================

    /** The slots of the coming days whose window has not ended, computed from the clock. */
    private fun slots(): List<SlotData> {
        val t = now()
        val today = Instant.ofEpochMilli(t).atZone(zone).toLocalDate()
        return (0 until slotDays).flatMap { day ->
            val date = today.plusDays(day.toLong())
            slotHours.map { hour ->
                val start = date.atTime(hour, 0).atZone(zone)
                SlotData(
                    "slot-" + date.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + String.format(Locale.ROOT, "%02d", hour),
                    start, start.plusHours(1), date.minusDays(1).atTime(22, 0).atZone(zone), minimumOrderValue,
                )
            }
        }.filter { millis(it.end) > t }
    }

    private fun millis(time: ZonedDateTime): Long = time.toInstant().toEpochMilli()

    /** null when the user can choose the slot, else the app's UnavailabilityReason. */
    private fun slotReason(s: SlotData, userId: String): String? {
        if (s.id in closedSlots || millis(s.cutOff) <= now()) return "CLOSED"
        val taken = deliveries.values.count { it.slot.id == s.id && it.status == "CURRENT" && it.userId != userId }
        return if (taken >= slotCapacity) "OUT_OF_CAPACITY" else null
    }

    private fun cartJson(a: Account): JsonObject {
        val cart = a.cart
        val slotList = slots()
        val chosen = cart.selectedSlotId?.let { id -> slotList.firstOrNull { it.id == id } }
        val implicit = slotList.firstOrNull { slotReason(it, a.userId) == null }
        val lines = cart.lines.mapNotNull { (id, n) -> catalogue[id]?.let { it to n } }
        val itemsPrice = lines.sumOf { (p, n) -> p.unitPrice * n }
        val deposit = lines.sumOf { (p, n) -> p.deposit * n }
        // Products already ordered for a delivery that can still be changed.
        val ordered = LinkedHashMap<String, Pair<Product, Int>>()
        for (d in deliveriesOf(a)) {
            if (d.status != "CURRENT" || millis(d.slot.cutOff) <= now()) continue
            for (o in d.orders) {
                if (o.cancelledAt != null) continue
                for (l in o.lines) {
                    val before = ordered[l.product.id]?.second ?: 0
                    ordered[l.product.id] = l.product to before + l.count
                }
            }
        }
        val overrides = LinkedHashMap<String, MutableList<JsonObject>>()
        for ((p, n) in lines) overrides.getOrPut(p.id) { mutableListOf() }.add(Json.quantityDecorator(n))
        for ((p, _) in lines) unavailableJson(p.id)?.let { overrides.getValue(p.id).add(it) }
        for ((id, pn) in ordered) {
            overrides.getOrPut(id) { mutableListOf() }
                .add(Json.obj("type" to "ORDERED_QUANTITY", "quantity" to pn.second, "image_id" to pn.first.imageId))
        }
        return Json.obj(
            "total_count" to lines.sumOf { it.second },
            "total_deposit" to deposit,
            "total_savings" to 0,
            "mts" to cart.modifiedAt,
            "state_token" to cartToken(a),
            "delivery_slots" to slotList.map { s ->
                val reason = slotReason(s, a.userId)
                Json.slot(s, reason == null, reason, s.id == chosen?.id)
            },
            "selected_slot" to when {
                chosen != null -> Json.obj("slot_id" to chosen.id, "state" to "EXPLICIT")
                implicit != null -> Json.obj("slot_id" to implicit.id, "state" to "IMPLICIT")
                else -> null
            },
            "decorator_overrides" to overrides,
            "checkout_total_price" to itemsPrice + deposit,
            "items" to lines.map { (p, n) -> Json.orderLine(Json.lineId(p.id), p, n, listOfNotNull(unavailableJson(p.id))) },
            "promo_progress" to promoProgressJson(lines),
        )
    }

    /** Progress of the first promotion with a product in the cart: its products, and the savings once enough are in. */
    private fun promoProgressJson(lines: List<Pair<Product, Int>>): JsonObject? {
        val promo = promotions.values.firstOrNull { p -> lines.any { it.first.id in p.productIds } } ?: return null
        val count = lines.filter { it.first.id in promo.productIds }.sumOf { it.second }
        return Json.obj(
            "type" to "CROSS_PRODUCT",
            "promotion_id" to promo.id,
            "label" to promo.label,
            "total" to promo.total,
            "product_ids" to promo.productIds,
            "completed_savings" to if (count >= promo.total) promo.savings else null,
            "bundle_products" to promo.productIds.mapNotNull { catalogue[it] }.map { Json.obj("id" to it.id, "image_id" to it.imageId) },
            "description" to promo.description,
        )
    }

    private fun unavailableJson(productId: String): JsonObject? = unavailable[productId]?.let { u ->
        Json.unavailableDecorator(u.reason, u.explanation, u.replacementIds.mapNotNull { catalogue[it] })
    }

    private fun cartToken(a: Account): String = "cart-${a.userId}-${a.cart.version}"

    private fun touch(a: Account) {
        a.cart.version++
        a.cart.modifiedAt = now()
    }

    /** An order being paid keeps its cart locked until it is confirmed or given up. */
    private fun requireUnlocked(a: Account) {
        if (orders.values.any { it.userId == a.userId && it.confirmedAt == null && it.checkoutStatus in setOf("ONGOING", "FINISHED") }) {
            throw ApiError(409, "CART_LOCKED", "Your basket is being checked out")
        }
    }

    /** A product's detail page: its name, pictures, quantity, price and deposit from the catalogue. */
    private fun productDetails(p: Product): MockResponse = ok(Json.obj(
        "product_id" to p.id, "name" to p.name, "image_ids" to Json.arr(listOf(p.imageId)),
        "unit_quantity" to p.unitQuantity, "price" to p.unitPrice, "deposit" to p.deposit))

    /** A category with its sub categories, each with the catalogue products it holds (id, name, price). */
    private fun categoryJson(cat: Category): JsonElement = Json.obj(
        "id" to cat.id, "name" to cat.name,
        "subcategories" to categories.values.filter { it.parentId == cat.id }.map { sub ->
            Json.obj("id" to sub.id, "name" to sub.name, "products" to sub.productIds.mapNotNull { catalogue[it] }
                .map { Json.obj("id" to it.id, "name" to it.name, "price" to it.unitPrice) })
        })

    private fun product(id: String?): Product {
        if (id.isNullOrEmpty()) throw ApiError(400, "BAD_REQUEST", "product_id is required")
        return catalogue[id] ?: throw ApiError(404, "NOT_FOUND", "No product $id")
    }

    private fun addToCart(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val p = product(body.str("product_id"))
        val count = body.int("count") ?: 1
        if (count < 1) throw ApiError(400, "BAD_REQUEST", "count must be at least 1")
        requireUnlocked(a)
        val now = (a.cart.lines[p.id] ?: 0) + count
        if (now > p.maxCount) throw ApiError(400, "BAD_REQUEST", "At most ${p.maxCount} of ${p.name}")
        a.cart.lines[p.id] = now
        popularity[p.id] = (popularity[p.id] ?: 0) + count
        touch(a)
        return ok(cartJson(a))
    }

    private fun removeFromCart(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val p = product(body.str("product_id"))
        val count = body.int("count") ?: 1
        if (count < 1) throw ApiError(400, "BAD_REQUEST", "count must be at least 1")
        requireUnlocked(a)
        val had = a.cart.lines[p.id] ?: throw ApiError(404, "NOT_FOUND", "${p.name} is not in the basket")
        if (had - count > 0) a.cart.lines[p.id] = had - count else a.cart.lines.remove(p.id)
        touch(a)
        return ok(cartJson(a))
    }

    private fun removeGroup(c: Call, a: Account): MockResponse {
        val groupId = c.bodyObject().str("group_id") ?: throw ApiError(400, "BAD_REQUEST", "group_id is required")
        requireUnlocked(a)
        val productId = a.cart.lines.keys.firstOrNull { Json.lineId(it) == groupId }
            ?: throw ApiError(404, "NOT_FOUND", "No order line $groupId in the basket")
        a.cart.lines.remove(productId)
        touch(a)
        return ok(cartJson(a))
    }

    private fun clearCart(a: Account): MockResponse {
        requireUnlocked(a)
        a.cart.lines.clear()
        touch(a)
        return ok(cartJson(a))
    }

    /** slot_id chooses a slot; a body without it gives the choice up. */
    private fun setDeliverySlot(c: Call, a: Account): MockResponse {
        val slotId = c.bodyObject().str("slot_id")
        if (slotId == null) {
            a.cart.selectedSlotId = null
        } else {
            val s = slots().firstOrNull { it.id == slotId }
            if (s == null || slotReason(s, a.userId) != null) throw ApiError(400, "SLOT_NOT_AVAILABLE", "This delivery slot cannot be chosen")
            a.cart.selectedSlotId = s.id
        }
        touch(a)
        return ok(cartJson(a))
    }

    private fun addRecipeToCart(c: Call, a: Account): MockResponse {
        val body = c.bodyObject()
        val recipe = recipes[body.str("recipe_id")] ?: throw ApiError(404, "NOT_FOUND", "No recipe ${body.str("recipe_id")}")
        val section = recipe.sections[body.str("recipe_section_id")]
            ?: throw ApiError(404, "NOT_FOUND", "No section ${body.str("recipe_section_id")} in ${recipe.id}")
        requireUnlocked(a)
        val after = section.mapValues { (id, n) -> product(id) to (a.cart.lines[id] ?: 0) + n }
        after.values.firstOrNull { (p, n) -> n > p.maxCount }?.let { (p, _) -> throw ApiError(400, "BAD_REQUEST", "At most ${p.maxCount} of ${p.name}") }
        for ((id, pn) in after) {
            a.cart.lines[id] = pn.second
            popularity[id] = (popularity[id] ?: 0) + section.getValue(id)
        }
        touch(a)
        return ok(cartJson(a))
    }

    /**
     * A recipe's details: its first product's image, a description counting its products, whether
     * the customer saved it, and per section an ADD_ALL header with its products (each with the
     * quantity the section adds) as one ARTICLES subsection.
     */
    private fun recipeDetails(recipeId: String, a: Account): MockResponse {
        val recipe = recipes[recipeId] ?: throw ApiError(404, "NOT_FOUND", "No recipe $recipeId")
        val productIds = recipe.sections.values.flatMap { it.keys }.distinct()
        val sections = recipe.sections.map { (sectionId, units) ->
            val articles = units.map { (id, n) -> Json.singleArticle(product(id)).apply { addProperty("type", "RECIPE_ARTICLE"); addProperty("quantity", n) } }
            Json.obj("id" to sectionId, "header" to sectionId, "button" to "ADD_ALL", "sub_sections" to listOf(Json.obj("type" to "ARTICLES", "articles" to articles)))
        }
        return ok(Json.obj(
            "id" to recipe.id, "name" to recipe.name, "description" to "${productIds.size} products",
            "images" to listOf("${baseUrl}static/images/${product(productIds.first()).imageId}/large.png"),
            "sections" to sections, "saved" to (recipe.id in a.savedRecipes),
        ))
    }

    /** A recipe's link: its name, the app link of its page and the products of all its sections with their summed quantities. */
    private fun recipeLink(recipeId: String): MockResponse {
        val recipe = recipes[recipeId] ?: throw ApiError(404, "NOT_FOUND", "No recipe $recipeId")
        val units = LinkedHashMap<String, Int>()
        for (section in recipe.sections.values) for ((id, n) in section) units[id] = (units[id] ?: 0) + n
        return ok(Json.obj("name" to recipe.name, "url" to "shopapp://page/recipe-details-page?query=recipe_id%3D${recipe.id}", "selling_unit_ids" to units))
    }

    // ==================== User-defined bundles ====================

    /** Creates ([b] null) or changes a bundle: a name and at least one known product, each at least once. */
    private fun saveBundle(c: Call, a: Account, b: StoredBundle?): MockResponse {
        val body = c.bodyObject()
        val name = body.str("name")?.trim()
        if (name.isNullOrEmpty()) throw ApiError(400, "INVALID_DATA", "A bundle needs a name", mapOf("field" to "name"))
        val articles = body.get("articles")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        if (articles.isEmpty()) throw ApiError(400, "INVALID_DATA", "A bundle needs products", mapOf("field" to "articles"))
        val units = LinkedHashMap<String, Int>()
        for (article in articles) {
            val id = product(article.str("id")).id
            units[id] = (units[id] ?: 0) + (article.int("quantity")?.takeIf { it > 0 } ?: throw ApiError(400, "INVALID_DATA", "Bad quantity for $id"))
        }
        val bundle = b ?: StoredBundle("bundle-${++nextId}", name, units).also { a.bundles[it.id] = it }
        bundle.name = name
        bundle.articles = units
        return ok(bundleJson(bundle))
    }

    /** Gives a bundle a photo the customer uploaded for bundles. */
    private fun setBundleImage(c: Call, a: Account, b: StoredBundle): MockResponse {
        val imageId = c.bodyObject().str("image_id")
        val image = images[imageId]?.takeIf { it.userId == a.userId && it.context == "USER_DEFINED_BUNDLE" }
            ?: throw ApiError(404, "NOT_FOUND", "No bundle image $imageId")
        b.imageId = image.id
        return ok(bundleJson(b))
    }

    private fun bundleJson(b: StoredBundle): JsonElement = Json.obj(
        "details" to Json.obj("id" to b.id, "name" to b.name, "image_id" to b.imageId, "photo_url" to b.imageId?.let { "${baseUrl}images/" }),
        "articles" to b.articles.map { (id, n) -> Json.singleArticle(product(id)).apply { addProperty("quantity", n) } },
    )

    /** Products whose name holds the term (two letters at least), as list articles. */
    private fun searchArticles(c: Call): MockResponse {
        val term = c.url.queryParameter("search_term")?.trim().orEmpty()
        if (term.length < 2) return ok(Json.arr(emptyList<Any>()))
        return ok(Json.arr(catalogue.values.filter { it.name.contains(term, ignoreCase = true) }.map { Json.singleArticle(it) }))
    }

    private fun minimumOrderValueFor(a: Account): MockResponse {
        val list = slots()
        val s = a.cart.selectedSlotId?.let { id -> list.firstOrNull { it.id == id } }
            ?: list.firstOrNull { slotReason(it, a.userId) == null }
            ?: throw ApiError(404, "NOT_FOUND", "No delivery slot")
        return ok(Json.obj("slot_id" to s.id, "minimum_order_value" to s.minimumOrderValue))
    }

    // ==================== Checkout ====================

    /** Body (optional): the cart's state_token, which must still be current. */
    private fun checkoutStart(c: Call, a: Account): MockResponse {
        val token = c.json?.takeIf { it.isJsonObject }?.asJsonObject?.str("state_token")
        val o = startCheckout(a, token)
        return ok(Json.obj("order_id" to o.orderId, "checkout_status" to o.checkoutStatus, "checkout_total_price" to o.itemsPrice + o.depositPrice))
    }

    private fun startCheckout(a: Account, stateToken: String?): OrderState {
        if (stateToken != null && stateToken != cartToken(a)) throw ApiError(409, "CART_STALE", "The basket changed")
        val lines = a.cart.lines.mapNotNull { (id, n) -> catalogue[id]?.let { OrderLineSnapshot(it, n) } }
        if (lines.isEmpty()) throw ApiError(400, "CART_EMPTY", "The basket is empty")
        if (lines.any { it.product.id in unavailable }) throw ApiError(400, "CART_UNAVAILABLE_PRODUCTS", "Some products in the basket are unavailable")
        val slot = a.cart.selectedSlotId?.let { id -> slots().firstOrNull { it.id == id } }
            ?: throw ApiError(400, "CART_CONFIRM_SLOT", "Choose a delivery slot first")
        if (slotReason(slot, a.userId) != null) throw ApiError(400, "SLOT_NOT_AVAILABLE", "This delivery slot cannot be chosen")
        val total = lines.sumOf { it.product.unitPrice * it.count }
        if (total < slot.minimumOrderValue) {
            val message = String.format(Locale.ROOT, "The minimum order is %d.%02d", slot.minimumOrderValue / 100, slot.minimumOrderValue % 100)
            // The issue's details in the form the app reads them (CartPresenter.showCartIssue).
            throw ApiError(400, "CART_HAS_ISSUES", message, mapOf("type" to "PRICE_TOO_LOW", "localized_message" to message, "blocking" to true))
        }
        // A new checkout gives up any earlier one that was not confirmed.
        orders.values.filter { it.userId == a.userId && it.confirmedAt == null && it.checkoutStatus in setOf("ONGOING", "FINISHED") }
            .forEach { it.checkoutStatus = "ABANDONED" }
        val o = OrderState("order-${++nextId}", a.userId, lines, slot, now(), if (autoCompletePayments) "FINISHED" else "ONGOING")
        orders[o.orderId] = o
        return o
    }

    /** Direct debit from a known bank for an unconfirmed order; answers the order's checkout info. */
    private fun directDebit(c: Call, o: OrderState): MockResponse {
        val body = c.bodyObject()
        val bankId = body.str("bank_id")?.trim()
        if (bankId.isNullOrEmpty() || bankId !in BANKS) throw ApiError(400, "INVALID_DATA", "Unknown bank", mapOf("field" to "bank_id"))
        if (o.confirmedAt != null) throw ApiError(400, "CART_CHECKOUT_SUCCEEDED", "This order is already confirmed")
        o.directDebitBank = bankId
        o.directDebitIban = body.str("iban")
        return ok(checkoutInfoJson(o))
    }

    /** A known coupon code (any case) for an unconfirmed order; answers the order's checkout info. */
    private fun applyCoupon(c: Call, o: OrderState): MockResponse {
        val code = c.bodyObject().str("code")?.trim()?.uppercase(Locale.ROOT)
        if (code.isNullOrEmpty() || code !in coupons) throw ApiError(400, "INVALID_COUPON", "Unknown coupon code", mapOf("field" to "code"))
        if (o.confirmedAt != null) throw ApiError(400, "CART_CHECKOUT_SUCCEEDED", "This order is already confirmed")
        o.couponCode = code
        return ok(checkoutInfoJson(o))
    }

    /** The older checkout screens' view of an order: its iDEAL option (with any agreed direct debit), direct-debit option, coupon, slot and total, and advice on a missing or unverified phone. */
    private fun checkoutInfoJson(o: OrderState): JsonObject {
        val option = Json.obj("payment_type" to "IDEAL", "selected" to (o.paymentType == "IDEAL"), "direct_debit_agreed" to (o.directDebitBank != null),
            "bank_account" to o.directDebitBank?.let { Json.obj("bank" to it, "iban" to o.directDebitIban) })
        val coupon = o.couponCode?.let { Json.obj("code" to it, "valid" to true, "savings" to coupons[it]) }
        option.add("banks", Json.arr(BANKS.map { (id, name) -> Json.obj("bank_id" to id, "name" to name, "selected" to (id == (o.paymentBank ?: o.directDebitBank))) }))
        val debit = Json.obj("payment_type" to "DIRECT_DEBIT", "selected" to (o.paymentType == "DIRECT_DEBIT"),
            "bank_account" to o.paymentIban?.let { Json.obj("iban" to it) })
        return Json.obj("order_id" to o.orderId, "payment_options" to Json.arr(listOf(option, debit)), "coupon_code" to coupon,
            "address" to accounts[o.userId]?.let { Json.address(it.address) }, "delivery_slots" to Json.arr(listOf(Json.slot(o.slot, true, null, false))),
            "total_price" to o.itemsPrice + o.depositPrice, "total_deposit" to o.depositPrice,
            "advice" to Json.arr(listOfNotNull(accounts[o.userId]?.takeIf { it.phone == null || !it.phoneVerified }?.let { Json.obj("type" to "MISSING", "fields" to Json.arr(listOf("phone"))) })))
    }

    /** Chooses how an unconfirmed order is paid: IDEAL from a known bank, or DIRECT_DEBIT from a well-formed IBAN. */
    private fun choosePaymentOption(c: Call, o: OrderState): MockResponse {
        val body = c.bodyObject()
        val type = body.str("payment_type")
        val bankId = body.str("bank_id")?.trim()
        val iban = body.str("iban")?.replace(" ", "")?.uppercase(Locale.ROOT)
        when (type) {
            "IDEAL" -> if (bankId.isNullOrEmpty() || bankId !in BANKS) throw ApiError(400, "INVALID_DATA", "Unknown bank", mapOf("field" to "bank_id"))
            "DIRECT_DEBIT" -> if (iban == null || !IBAN.matches(iban)) throw ApiError(400, "INVALID_DATA", "The IBAN is not valid", mapOf("field" to "iban"))
            else -> throw ApiError(400, "INVALID_DATA", "Unknown payment type", mapOf("field" to "payment_type"))
        }
        if (o.confirmedAt != null) throw ApiError(400, "CART_CHECKOUT_SUCCEEDED", "This order is already confirmed")
        o.paymentType = type
        o.paymentBank = bankId.takeIf { type == "IDEAL" }
        o.paymentIban = iban.takeIf { type == "DIRECT_DEBIT" }
        return ok(checkoutInfoJson(o))
    }

    /** An open iDEAL payment with its bank chosen: answers the bank's authentication page for the order. */
    private fun startPayment(c: Call, o: OrderState): MockResponse {
        if (o.confirmedAt != null || o.checkoutStatus != "ONGOING") throw ApiError(400, "PAYMENT_NOT_OPEN", "The payment is ${o.checkoutStatus.lowercase(Locale.ROOT)}")
        val bank = o.paymentBank.takeIf { o.paymentType == "IDEAL" }
            ?: throw ApiError(400, "INVALID_DATA", "Choose your bank first", mapOf("field" to "bank_id"))
        val palette = c.bodyObject().str("palette_mode") ?: "light"
        val url = c.url.newBuilder().encodedPath("/bank/ideal/${o.orderId}").query(null)
            .addQueryParameter("bank", bank).addQueryParameter("palette", palette).build()
        return ok(Json.obj("transaction_id" to "tx-${o.orderId}", "issuer_authentication_url" to url.toString()))
    }

    /**
     * The native feedback screen's rating of a completed delivery (once): a rating of 1-10 and an optional
     * feedback text. A top rating with nothing reported missing is confirmed as HAPPY, any other as REPORT.
     */
    private fun rateDelivery(c: Call, d: DeliveryState): MockResponse {
        val body = c.bodyObject()
        val rating = body.get("rating")?.takeIf { it.isJsonObject }?.asJsonObject?.int("rating")
        val text = body.get("feedback")?.takeIf { it.isJsonObject }?.asJsonObject?.str("text")
        if (d.status != "COMPLETED") throw ApiError(400, "DELIVERY_NOT_RATEABLE", "This delivery has not arrived yet")
        if (d.rated) throw ApiError(400, "DELIVERY_ALREADY_RATED", "This delivery has been rated already")
        if (rating == null || rating !in 1..10) throw ApiError(400, "INVALID_DATA", "A rating of 1 to 10 is required", mapOf("field" to "rating"))
        d.rated = true
        d.rating = rating
        d.feedbackText = text?.trim()?.takeIf { it.isNotEmpty() }
        return ok(Json.obj("confirmation_state" to if (rating >= 9 && d.missing.isEmpty()) "HAPPY" else "REPORT"))
    }

    /** How a rated delivery's reported issue is resolved (once): a free product in the basket, a refund, or the report alone. */
    private fun chooseResolution(c: Call, d: DeliveryState): MockResponse {
        val resolution = c.bodyObject().str("resolution")
        if (!d.rated) throw ApiError(400, "DELIVERY_NOT_RATED", "Rate this delivery first")
        if (resolution !in setOf("FREE_IN_BASKET", "REFUND", "REPORT")) throw ApiError(400, "INVALID_DATA", "Unknown resolution", mapOf("field" to "resolution"))
        if (d.resolution != null) throw ApiError(400, "RESOLUTION_ALREADY_CHOSEN", "A resolution was chosen already")
        d.resolution = resolution
        return ok(Json.obj("resolution" to resolution))
    }

    /** Feedback on how a delivered delivery's time went: a text is required. */
    private fun deliveryTimeFeedback(c: Call, d: DeliveryState): MockResponse {
        val text = c.bodyObject().str("text")?.trim()
        if (d.status != "COMPLETED") throw ApiError(400, "DELIVERY_NOT_RATEABLE", "This delivery has not arrived yet")
        if (text.isNullOrEmpty()) throw ApiError(400, "INVALID_DATA", "Tell us what happened", mapOf("field" to "text"))
        d.deliveryTimeFeedback.add(text)
        return ok(Json.obj("text" to text))
    }

    /**
     * The native feedback's report of missing products of a delivered delivery: each (id, count) at most
     * what was delivered of it less what was reported before, at least one product; recorded (refunded)
     * with the comment. The answer offers a refund or the report alone while the delivery is rated and
     * no resolution was chosen yet, else nothing.
     */
    private fun reportMissingProducts(c: Call, d: DeliveryState): MockResponse {
        val body = c.bodyObject()
        val products = body.get("products")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        if (d.status != "COMPLETED") throw ApiError(400, "DELIVERY_NOT_RATEABLE", "This delivery has not arrived yet")
        if (products.isEmpty()) throw ApiError(400, "INVALID_DATA", "Choose the missing products", mapOf("field" to "products"))
        val counts = products.map { (it.str("id") ?: "") to (it.int("count") ?: 0) }
        for ((id, count) in counts) {
            val delivered = d.orders.filter { it.cancelledAt == null }.flatMap { it.lines }.filter { it.product.id == id }.sumOf { it.count }
            if (count <= 0 || (d.missing[id] ?: 0) + count > delivered)
                throw ApiError(400, "INVALID_DATA", "Cannot report $count of $id missing", mapOf("field" to "products"))
        }
        counts.forEach { (id, count) -> d.missing[id] = (d.missing[id] ?: 0) + count }
        body.str("comment")?.trim()?.takeIf { it.isNotEmpty() }?.let { d.missingComments.add(it) }
        return ok(Json.obj("resolution_options" to if (d.rated && d.resolution == null) listOf("REFUND", "REPORT") else emptyList()))
    }

    /**
     * Products of a delivered delivery reported of bad quality, with a text and photo names: at least one product,
     * each delivered at least as often as reported. A rated delivery with no resolution chosen yet is offered
     * a refund or the report alone; otherwise none.
     */
    private fun reportBadQuality(c: Call, d: DeliveryState): MockResponse {
        val body = c.bodyObject()
        val products = body.get("products")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
        if (d.status != "COMPLETED") throw ApiError(400, "DELIVERY_NOT_RATEABLE", "This delivery has not arrived yet")
        if (products.isEmpty()) throw ApiError(400, "INVALID_DATA", "Choose the products of bad quality", mapOf("field" to "products"))
        val lines = d.orders.filter { it.cancelledAt == null }.flatMap { it.lines }
        val reported = products.map { (it.str("id") ?: "") to (it.int("count") ?: 0) }
        for ((id, count) in reported) {
            val delivered = lines.filter { it.product.id == id }.sumOf { it.count }
            if (count < 1 || (d.badQuality[id] ?: 0) + count > delivered) throw ApiError(400, "INVALID_DATA", "Cannot report $count of $id", mapOf("field" to "products"))
        }
        reported.forEach { (id, count) -> d.badQuality[id] = (d.badQuality[id] ?: 0) + count }
        body.str("text")?.trim()?.takeIf { it.isNotEmpty() }?.let { d.qualityFeedback.add(it) }
        body.get("photos")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { d.qualityPhotos.add(it.asString) }
        val options = if (!d.rated || d.resolution != null) emptyList() else listOf("REFUND", "REPORT")
        return ok(Json.obj("resolution_options" to options))
    }

    /** A paid order joins the user's delivery in its slot (a new one if there is none) and empties the cart. */
    private fun confirmOrder(o: OrderState, a: Account): MockResponse {
        if (o.confirmedAt != null) throw ApiError(400, "CART_CHECKOUT_SUCCEEDED", "This order is already confirmed")
        if (o.checkoutStatus != "FINISHED") throw ApiError(400, "PAYMENT_DETAILS_INCOMPLETE", "The payment is ${o.checkoutStatus.lowercase(Locale.ROOT)}")
        if (millis(o.slot.cutOff) <= now()) throw ApiError(400, "SLOT_NOT_AVAILABLE", "The delivery slot has closed")
        val t = now()
        o.confirmedAt = t
        val d = deliveries.values.firstOrNull { it.userId == a.userId && it.slot.id == o.slot.id && it.status == "CURRENT" }
            ?: DeliveryState("delivery-${++nextId}", a.userId, o.slot).also { deliveries[it.deliveryId] = it }
        d.orders.add(o)
        o.deliveryId = d.deliveryId
        a.cart.lines.clear()
        a.cart.selectedSlotId = null
        touch(a)
        val day = o.slot.start.format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.ENGLISH))
        val hours = DateTimeFormatter.ofPattern("HH:mm")
        messages.add(
            MessageState(
                "msg-${++nextId}", a.userId, "ORDER_CONFIRMATION", "Thank you for your order",
                "We deliver on $day between ${o.slot.start.format(hours)} and ${o.slot.end.format(hours)}.",
                millis(o.slot.end),
            )
        )
        return ok(Json.obj("order_id" to o.orderId, "delivery_slot" to Json.slot(o.slot, true, null, false)))
    }

    // ==================== Deliveries ====================

    private fun deliveriesSummary(c: Call, a: Account): MockResponse {
        val wanted = c.bodyArray().map { it.asString }
        wanted.firstOrNull { it !in setOf("CURRENT", "COMPLETED", "CANCELLED") }?.let { throw ApiError(400, "BAD_REQUEST", "No delivery status $it") }
        val list = deliveriesOf(a).filter { wanted.isEmpty() || it.status in wanted }.sortedByDescending { millis(it.slot.start) }
        return ok(Json.arr(list.map { deliveryJson(it) }))
    }

    private fun deliveryJson(d: DeliveryState): JsonObject {
        val editable = d.status == "CURRENT" && millis(d.slot.cutOff) > now()
        val eta = etaMillis(d)
        return Json.obj(
            "delivery_id" to d.deliveryId,
            "slot" to Json.slot(d.slot, editable, null, false),
            "status" to d.status,
            "delivery_time" to d.arrivedAt?.let { Json.window(Json.iso(it, zone), Json.iso(it, zone)) },
            "eta2" to eta?.let { Json.window(Json.iso(it - ETA_MARGIN, zone), Json.iso(it + ETA_MARGIN, zone)) },
            "orders" to d.orders.map { Json.order(it, d.status, editable && it.cancelledAt == null, zone) },
            "returned_containers" to emptyList<Any>(),
            "decorators" to if (d.missing.isEmpty()) null else listOf(Json.obj("type" to "ARTICLE_DELIVERY_ISSUES", "issues" to d.missing.map { (id, n) ->
                Json.obj("article_id" to id, "quantity" to n, "price" to d.orders.flatMap { it.lines }.first { it.product.id == id }.product.unitPrice * n,
                    "reason" to Json.obj("type" to "PRODUCT_ABSENT"), "resolution" to Json.obj("type" to "REFUND"))
            })),
        )
    }

    /** Arrival time of a delivery on the road; null when it is not. */
    private fun etaMillis(d: DeliveryState): Long? {
        val dispatched = d.dispatchedAt ?: return null
        return if (d.status == "CURRENT") dispatched + d.tripMillis else null
    }

    private fun positionJson(d: DeliveryState): JsonObject {
        val dispatched = d.dispatchedAt
        val eta = etaMillis(d)
        if (dispatched == null || eta == null) {
            val end = d.arrivedAt ?: millis(d.slot.end)
            return Json.obj(
                "version" to d.scenarioVersion,
                "scenario_ts" to 0L,
                "eta" to end,
                "query_interval" to positionPollMillis,
                "scenario_in_progress" to false,
                "eta_window" to Json.window(Json.iso(d.slot.start), Json.iso(d.slot.end)),
            )
        }
        return Json.obj(
            "version" to d.scenarioVersion,
            "scenario_ts" to now().coerceIn(dispatched, eta),
            "eta" to eta,
            "query_interval" to positionPollMillis,
            "scenario_in_progress" to true,
            "eta_window" to Json.window(Json.iso(eta - ETA_MARGIN, zone), Json.iso(eta + ETA_MARGIN, zone)),
        )
    }

    /** The trip from the hub to the user's address, one point every twentieth of the trip. */
    private fun scenarioJson(d: DeliveryState, a: Account): JsonObject {
        val dispatched = d.dispatchedAt
        if (dispatched == null || etaMillis(d) == null) throw ApiError(404, "NOT_FOUND", "Delivery ${d.deliveryId} is not on its way")
        val from = d.origin ?: hub
        val to = a.address.location
        val steps = 20
        val points = (0..steps).map { i ->
            val f = i.toDouble() / steps
            Json.obj(
                "ts" to dispatched + (d.tripMillis * f).toLong(),
                "lat" to from.lat + (to.lat - from.lat) * f,
                "lng" to from.lng + (to.lng - from.lng) * f,
            )
        }
        return Json.obj(
            "version" to d.scenarioVersion,
            "scenario" to points,
            "driver" to Json.obj("name" to d.driverName),
            "trailers" to emptyList<Any>(),
            "vehicle" to Json.obj("name" to d.vehicleName, "image" to vanImage),
            "destination" to Json.address(a.address),
        )
    }

    // ==================== Default content ====================

    init {
        consentTextsPublished = now()
        listOf(
            Product("p-milk", "Whole milk", 129, "1 litre", gtin = "8710000000012"),
            Product("p-bread", "Wholegrain bread", 239, "800 g"),
            Product("p-eggs", "Free-range eggs", 299, "10 pieces"),
            Product("p-bananas", "Bananas", 189, "5 pieces"),
            Product("p-apples", "Apples Elstar", 249, "1 kg"),
            Product("p-cheese", "Young Gouda cheese", 449, "500 g"),
            Product("p-pasta", "Penne pasta", 119, "500 g"),
            Product("p-tomatoes", "Tomatoes", 199, "500 g"),
            Product("p-coffee", "Ground coffee", 579, "500 g"),
            Product("p-water", "Sparkling water", 79, "1.5 litre", deposit = 25),
            Product("p-yoghurt", "Greek yoghurt", 189, "1 kg"),
            Product("p-rice", "Basmati rice", 229, "1 kg"),
        ).forEach { catalogue[it.id] = it }
        listOf(
            Category("c-fresh", "Fresh", null), Category("c-dairy", "Dairy", "c-fresh", listOf("p-milk", "p-cheese", "p-yoghurt", "p-eggs")),
            Category("c-fruit", "Fruit and vegetables", "c-fresh", listOf("p-bananas", "p-apples", "p-tomatoes")),
            Category("c-pantry", "Pantry", null), Category("c-grains", "Pasta and rice", "c-pantry", listOf("p-pasta", "p-rice")),
            Category("c-drinks", "Drinks", "c-pantry", listOf("p-coffee", "p-water")), Category("c-new", "New this week", null),
        ).forEach { categories[it.id] = it }
        recipes["r-pasta"] = Recipe("r-pasta", "Pasta with tomato sauce", mapOf("main" to mapOf("p-pasta" to 1, "p-tomatoes" to 2, "p-cheese" to 1)))

        generalConsent = ConsentDef(
            "GENERAL_CONSENT", "general-consent-v1", "en", "Terms and privacy",
            "We use your details to deliver your groceries and to run your account.",
            null, true, askedAtRegistration = false,
            html = "<h1>Terms and privacy</h1><p>We use your details to deliver your groceries and to run your account.</p>",
        )
        consents.add(ConsentDef("MISC_COMMERCIAL_ADS", "misc-commercial-ads-v1", "en", "Personal offers",
            "Show me offers based on what I buy.", "You will see offers that are not based on what you buy.", true, askedAtRegistration = true))
        consents.add(ConsentDef("MISC_READ_ADVERTISING_ID", "misc-read-advertising-id-v1", "en", "Advertising ID",
            "Let the app read my device's advertising ID to measure campaigns.", "Campaigns are measured without your advertising ID.", false, askedAtRegistration = true))
        consents.add(ConsentDef("DELIVERY_PHOTO", "delivery-photo-v1", "en", "Photo at delivery",
            "Let the driver take a photo of where the groceries were left.", "No photo is taken at delivery.", false, askedAtRegistration = false))

        faq.add(FaqEntry("When is my order delivered?", "In the one-hour slot you chose at checkout. The app shows a smaller window on the day itself."))
        faq.add(FaqEntry("Can I change my order?", "Yes, until the cut-off time of your slot, the evening before delivery."))
        faq.add(FaqEntry("How do I pay?", "You pay when you place your order."))
        faq.add(FaqEntry("What about deposits?", "Deposit on bottles is added to your order and refunded when you return them to the driver."))

        contactInfo["NL"] = ContactDetails("support-nl@example.com", "+31 20 123 4567", "+31 6 1234 5678")
        contactInfo["DE"] = ContactDetails("support-de@example.com", "+49 30 1234 567", "+49 151 1234 5678")
        contactInfo["FR"] = ContactDetails("support-fr@example.com", "+33 1 23 45 67 89", "+33 6 12 34 56 78")

        tabs.add(TabDef("storefront", "PAGE", "Store", "STOREFRONT", "STOREFRONT_2", "storefront-root"))
        tabs.add(TabDef("search", "LEGACY_SEARCH", "Search", "SEARCH", "SEARCH_2"))
        tabs.add(TabDef("cart", "CART", "Basket", "BASKET", "BASKET_2"))
    }

    private companion object {
        val IBAN = Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")
        val BANKS = mapOf("ABNANL2A" to "ABN Amro Bank", "ASNBNL21" to "ASN Bank", "BUNQNL2A" to "bunq", "INGBNL2A" to "ING",
            "KNABNL2H" to "Knab", "RABONL2U" to "Rabobank", "SNSBNL2A" to "SNS Bank", "TRIONL2U" to "Triodos Bank")
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val PHONE = Regex("\\+?[0-9][0-9 ]{5,19}")
        val DAYS = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY")
        val STORE_HOSTS = setOf("shop.example", "www.shop.example")
        const val ETA_MARGIN = 10 * 60 * 1000L
    }
}

// ==================== Reading request bodies ====================

private fun JsonObject.primitive(name: String) =
    get(name)?.takeIf { !it.isJsonNull }?.let {
        if (it.isJsonPrimitive) it.asJsonPrimitive else throw ApiError(400, "BAD_REQUEST", "$name must be a plain value")
    }

private fun JsonObject.str(name: String): String? = primitive(name)?.asString

private fun JsonObject.int(name: String): Int? {
    val p = primitive(name) ?: return null
    val value = if (p.isNumber) p.asDouble else p.asString.trim().toDoubleOrNull()
    if (value == null || value % 1.0 != 0.0) throw ApiError(400, "BAD_REQUEST", "$name must be a whole number")
    return value.toInt()
}

private fun JsonObject.bool(name: String): Boolean? {
    val p = primitive(name) ?: return null
    if (p.isBoolean) return p.asBoolean
    return when (p.asString) {
        "true" -> true
        "false" -> false
        else -> throw ApiError(400, "BAD_REQUEST", "$name must be true or false")
    }
}
