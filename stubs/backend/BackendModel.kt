/*
 * Stand-in for the app's REST backend (the server behind the Retrofit interfaces of the api
 * package, app/checkout3/CheckoutApi.kt and app/cart2/CartService.kt): the in-memory records the
 * stand-in keeps. See FakeBackend.
 */
package backend

import java.time.ZonedDateTime

/** A product of the catalogue. Prices are in cents. */
class Product(
    val id: String,
    val name: String,
    val unitPrice: Int,
    val unitQuantity: String,
    val maxCount: Int = 50,
    val deposit: Int = 0,
    val imageId: String = "img-$id",
    /** The barcode (GTIN) printed on the product. */
    val gtin: String = "",
)

/** A recipe: each section names products and how many of each one the section adds. */
/** A product category; [parentId] is null for a top-level one. */
class Category(val id: String, val name: String, val parentId: String?, val productIds: List<String> = emptyList())

class Recipe(val id: String, val name: String, val sections: Map<String, Map<String, Int>>)

/** A promotion: [total] products out of [productIds] together in the cart save [savings] cents. */
class Promotion(val id: String, val label: String, val description: String, val productIds: List<String>, val total: Int, val savings: Int)

/** A map position. */
class GeoPoint(val lat: Double, val lng: Double)

class UserAddress(
    val id: String,
    val street: String,
    val houseNumber: Int,
    val houseNumberExt: String?,
    val postcode: String,
    val city: String,
    val location: GeoPoint,
)

data class Household(val adults: Int, val children: Int, val cats: Int, val dogs: Int)

data class BusinessInfo(
    val businessName: String?,
    val registrationNumber: String?,
    val sector: String?,
    val employeeCount: Int?,
)

/** A stored grocery reminder as the app sends it: a day name and [hour, minute]. */
/** A photo the app uploaded (delivery feedback, bundles): who sent it, for what, its bytes. */
/** A customer's own bundle: its articles (product id -> quantity) and the uploaded photo it shows. */
class StoredBundle(val id: String, var name: String, var articles: Map<String, Int>, var imageId: String? = null)

class UploadedImage(val id: String, val userId: String, val context: String, val fileName: String, val bytes: ByteArray)

data class StoredReminder(val dayOfWeek: String, val timeOfDay: List<Int>)

/** A consent the backend asks for: a setting, a topic request, or the general consent. */
class ConsentDef(
    val id: String,
    val textId: String,
    val locale: String,
    val title: String?,
    val text: String,
    val dissentText: String?,
    val initialState: Boolean,
    /** Shown in the registration (general) settings page as well as in the profile one. */
    val askedAtRegistration: Boolean,
    /** HTML text of the request; null gives a plain-text request (a card dialog in the app). */
    val html: String? = null,
)

data class ContactDetails(val email: String, val phone: String, val whatsapp: String)

class FaqEntry(val question: String, val answer: String)

/** A tab of the app's bottom bar, as the bootstrap call hands it out. */
class TabDef(
    val id: String,
    val tabType: String,
    val title: String,
    val preset: String,
    val highlightPreset: String,
    val pageReference: String? = null,
    /** TabDecoratorType names, e.g. PRICE_BALLOON (the cart total next to the icon). */
    val decorators: List<String> = emptyList(),
    /** When given, the tab's icons instead of [preset]: each shown while the cart count is in its bounds. */
    val cartValueIcons: List<CartValueIcon> = emptyList(),
)

/** A preset tab icon for while the cart holds lowerBound..upperBound products (a null bound is open). */
class CartValueIcon(val preset: String, val lowerBound: Int?, val upperBound: Int?)

internal class PendingCode(val phone: String, val code: String, val expiresAt: Long)

internal class Session(val token: String, val userId: String, val createdAt: Long, val expiresAt: Long?)

internal class CartState {
    /** product id -> count, in the order the products were first added. */
    val lines = LinkedHashMap<String, Int>()
    var selectedSlotId: String? = null
    var version = 0L
    var modifiedAt = 0L
}

internal class Account(
    val userId: String,
    var email: String,
    var secret: String,
    var firstname: String,
    var lastname: String,
    var phone: String?,
    var phoneVerified: Boolean,
    var country: String,
    var address: UserAddress,
    var customerType: String,
) {
    var household: Household? = null
    var business: BusinessInfo? = null
    var waitlisted = false
    var generalConsentDeclared = false
    /** list id -> subscribed */
    val pushSubscriptions = linkedMapOf("PUSH_MISC" to true, "MARKETING" to false)
    val featureToggles = linkedSetOf<String>()
    /** consent id -> decision */
    val consentDecisions = linkedMapOf<String, Boolean>()
    /** Topics that the next signed-in answer announces in the picnic-open-consent-topics header. */
    val openConsentTopics = linkedSetOf<String>()
    val reminders = mutableListOf<StoredReminder>()
    val suggestions = mutableListOf<String>()
    /** Invite-a-friend messages the user shared, in order. */
    val sharedInvites = mutableListOf<String>()
    /** Search terms the user typed, most recent last. */
    val searchHistory = mutableListOf<String>()
    /** Products whose barcode the user scanned (gtin/<code>), in order. */
    val scannedProducts = mutableListOf<String>()
    /** The products the customer keeps as favourites. */
    val favorites = linkedSetOf<String>()
    /** The recipes the customer saved (recipes/{id}/save). */
    val savedRecipes = linkedSetOf<String>()
    /** The bundles the customer put together (user_bundles). */
    val bundles = linkedMapOf<String, StoredBundle>()
    /** device id (x-picnic-did, or "unknown") -> push token */
    val pushDevices = linkedMapOf<String, String>()
    var pendingCode: PendingCode? = null
    /** Times of the verification codes requested, for the rate limit. */
    val codeRequests = mutableListOf<Long>()
    val cart = CartState()
}

/** A delivery slot, computed from the clock (see FakeBackend.slots). */
internal class SlotData(
    val id: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val cutOff: ZonedDateTime,
    val minimumOrderValue: Int,
)

/** Why a product cannot be delivered now (UnavailableDecorator.Reason name) and what may replace it. */
internal class Unavailability(val reason: String, val explanation: String, val replacementIds: List<String>)

internal class OrderLineSnapshot(val product: Product, val count: Int)

internal class OrderState(
    val orderId: String,
    val userId: String,
    val lines: List<OrderLineSnapshot>,
    val slot: SlotData,
    val createdAt: Long,
    /** ONGOING, FINISHED, FAILED or ABANDONED (the app's CheckoutStatus names). */
    var checkoutStatus: String,
) {
    var confirmedAt: Long? = null
    var cancelledAt: Long? = null
    var deliveryId: String? = null
    /** The bank the customer agreed to direct debit from for this order (older checkout screens), if any. */
    var directDebitBank: String? = null
    var directDebitIban: String? = null
    /** The coupon code applied to this order (older checkout screens), if any. */
    var couponCode: String? = null
    /** The payment method chosen for this order (older checkout screens): IDEAL with a bank, or DIRECT_DEBIT with an IBAN. */
    var paymentType: String = "IDEAL"
    var paymentBank: String? = null
    var paymentIban: String? = null

    val itemsPrice: Int get() = lines.sumOf { it.product.unitPrice * it.count }
    val depositPrice: Int get() = lines.sumOf { it.product.deposit * it.count }
}

internal class DeliveryState(
    val deliveryId: String,
    val userId: String,
    val slot: SlotData,
) {
    val orders = mutableListOf<OrderState>()
    /** CURRENT, COMPLETED or CANCELLED (the app's Status names). */
    var status = "CURRENT"
    var dispatchedAt: Long? = null
    var tripMillis = 0L
    var scenarioVersion = 0L
    var arrivedAt: Long? = null
    var rated = false
    /** The rating (1-10) and feedback text the native feedback screen sent. */
    var rating: Int? = null
    var feedbackText: String? = null
    /** The resolution chosen for the reported issue (FREE_IN_BASKET, REFUND or REPORT). */
    var resolution: String? = null
    /** The delivery-time feedback texts the native feedback screen sent, in order. */
    val deliveryTimeFeedback = mutableListOf<String>()
    /** Articles the customer reported missing (product id -> count); the backend refunds them. */
    val missing = LinkedHashMap<String, Int>()
    /** Comments sent with the native feedback's missing-product reports. */
    val missingComments = mutableListOf<String>()
    /** Articles the customer reported of bad quality (product id -> count), with the report's texts and photo names. */
    val badQuality = LinkedHashMap<String, Int>()
    val qualityFeedback = mutableListOf<String>()
    val qualityPhotos = mutableListOf<String>()
    var driverName = ""
    var vehicleName = ""
    /** Start of the trip, the hub. */
    var origin: GeoPoint? = null
}

internal class MessageState(
    val id: String,
    /** null: a message for every user. */
    val userId: String?,
    val displayPosition: String,
    val title: String,
    val body: String,
    val expiresAt: Long,
)
