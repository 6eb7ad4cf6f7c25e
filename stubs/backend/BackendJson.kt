/*
 * Stand-in for the app's REST backend: the JSON it answers with. Every shape follows the app's own
 * model classes as the app's Gson (jsonmodule.JsonModule) reads them: snake_case keys
 * (FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES, @SerializedName where a model sets one), a
 * "type" field on every ListItem / Decorator / TabIcon / TabTarget subclass so gson-fire's type
 * selectors pick it (an Order, a ListItem read as Order, gets an unregistered one). Absent keys
 * are nulls; the app's Gson writes no nulls either.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

internal object Json {

    /** An object of the pairs whose value is not null. */
    fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
        val result = JsonObject()
        for ((key, value) in pairs) {
            if (value != null) result.add(key, el(value))
        }
        return result
    }

    fun arr(items: Iterable<*>): JsonArray {
        val result = JsonArray()
        for (item in items) result.add(el(item))
        return result
    }

    fun el(value: Any?): JsonElement = when (value) {
        null -> JsonNull.INSTANCE
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Enum<*> -> JsonPrimitive(value.name)
        is Map<*, *> -> JsonObject().also { o ->
            for ((k, v) in value) if (v != null) o.add(k.toString(), el(v))
        }
        is Iterable<*> -> arr(value)
        is Array<*> -> arr(value.asList())
        else -> throw IllegalArgumentException("No JSON form for ${value.javaClass.name}")
    }

    fun base64(text: String): String =
        Base64.getEncoder().encodeToString(text.toByteArray(StandardCharsets.UTF_8))

    private val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")

    fun iso(time: ZonedDateTime): String = time.format(ISO)

    fun iso(millis: Long, zone: ZoneId): String = iso(Instant.ofEpochMilli(millis).atZone(zone))

    // ==================== PML (content rendered by the app's PMLContainerView) ====================

    /**
     * A PML document (model PMLRoot): a vertical STACK of components. Text components are
     * RICH_TEXT with a "markdown" text and a "text_type" (HEADER1, HEADER2, BODY).
     */
    fun pml(templateId: String, entityIds: List<String>, children: List<JsonObject>): JsonObject = obj(
        "pml_version" to "0.1",
        "component" to obj("type" to "STACK", "axis" to "VERTICAL", "children" to children),
        "images" to emptyMap<String, String>(),
        "tracking_attributes" to obj("template_variant_id" to templateId, "entity_ids" to entityIds),
    )

    fun text(markdown: String, textType: String = "BODY"): JsonObject =
        obj("type" to "RICH_TEXT", "text_type" to textType, "markdown" to markdown)

    // ==================== User (model UserInfo) ====================

    fun pushListName(listId: String): String = when (listId) {
        "PUSH_MISC" -> "Order updates"
        "MARKETING" -> "Offers and news"
        else -> listId
    }

    fun address(a: UserAddress): JsonObject = obj(
        "id" to a.id,
        "street" to a.street,
        "house_number" to a.houseNumber,
        "house_number_ext" to a.houseNumberExt,
        "postcode" to a.postcode,
        "city" to a.city,
    )

    fun user(a: Account, deliveries: List<DeliveryState>): JsonObject = obj(
        "user_id" to a.userId,
        "firstname" to a.firstname,
        "lastname" to a.lastname,
        "phone" to a.phone,
        "contact_email" to a.email,
        "address" to address(a.address),
        "push_subscriptions" to a.pushSubscriptions.map { (id, subscribed) ->
            obj("list_id" to id, "name" to pushListName(id), "subscribed" to subscribed)
        },
        "feature_toggles" to a.featureToggles.map { obj("name" to it) },
        "household_details" to a.household?.let {
            obj("adults" to it.adults, "children" to it.children, "cats" to it.cats, "dogs" to it.dogs)
        },
        "business_details" to a.business?.let {
            obj(
                "business_name" to it.businessName,
                "business_registration_number" to it.registrationNumber,
                "sector" to it.sector,
                "employee_count" to it.employeeCount,
            )
        },
        "check_general_consent" to !a.generalConsentDeclared,
        "total_deliveries" to deliveries.count { it.status != "CANCELLED" },
        "completed_deliveries" to deliveries.count { it.status == "COMPLETED" },
        "customer_type" to a.customerType,
        "consent_decisions" to a.consentDecisions,
    )

    // ==================== Slots, cart (models DeliverySlot, app.cart.Cart) ====================

    fun slot(s: SlotData, available: Boolean, reason: String?, reserved: Boolean): JsonObject = obj(
        "slot_id" to s.id,
        "window_start" to iso(s.start),
        "window_end" to iso(s.end),
        "cut_off_time" to iso(s.cutOff),
        "is_available" to available,
        "minimum_order_value" to s.minimumOrderValue,
        "unavailability_reason" to reason,
        "reserved" to reserved,
    )

    fun quantityDecorator(count: Int): JsonObject = obj("type" to "QUANTITY", "quantity" to count)

    /** An ORDER_ARTICLE list item: price is the unit price, the QUANTITY decorator the count. */
    fun orderArticle(p: Product, count: Int, extraDecorators: List<JsonObject> = emptyList()): JsonObject = obj(
        "type" to "ORDER_ARTICLE",
        "id" to p.id,
        "name" to p.name,
        "image_ids" to listOf(p.imageId),
        "unit_quantity" to p.unitQuantity,
        "deposit" to p.deposit,
        "max_count" to p.maxCount,
        "price" to p.unitPrice,
        "perishable" to false,
        "decorators" to listOf(quantityDecorator(count)) + extraDecorators,
    )

    /** A SINGLE_ARTICLE list item (a product as lists show it): display_price is the unit price. */
    fun singleArticle(p: Product): JsonObject = obj(
        "type" to "SINGLE_ARTICLE",
        "id" to p.id,
        "name" to p.name,
        "image_id" to p.imageId,
        "unit_quantity" to p.unitQuantity,
        "deposit" to p.deposit,
        "max_count" to p.maxCount,
        "display_price" to p.unitPrice,
    )

    /** The UNAVAILABLE decorator of a product that cannot be delivered, with its replacements. */
    fun unavailableDecorator(reason: String, explanation: String, replacements: List<Product>): JsonObject = obj(
        "type" to "UNAVAILABLE",
        "reason" to reason,
        "explanation" to obj("short_explanation" to explanation, "long_explanation" to explanation),
        "replacements" to replacements.map { singleArticle(it) },
    )

    /** An ORDER_LINE holding one article; its prices are the line totals. */
    fun orderLine(lineId: String, p: Product, count: Int, extraDecorators: List<JsonObject> = emptyList()): JsonObject = obj(
        "type" to "ORDER_LINE",
        "id" to lineId,
        "items" to listOf(orderArticle(p, count, extraDecorators)),
        "display_price" to p.unitPrice * count,
        "price" to p.unitPrice * count,
        "decorators" to emptyList<Any>(),
    )

    fun lineId(productId: String): String = "line-$productId"

    // ==================== Deliveries (models Delivery, Order, DeliveryPosition, ...) ====================

    fun window(start: String, end: String): JsonObject = obj("start" to start, "end" to end)

    /**
     * An Order is read as the declared Order: its "type" names no registered ListItem subtype, so
     * the type selector falls back to Order, and ListItem.type is still filled.
     */
    fun order(o: OrderState, deliveryStatus: String, cancellable: Boolean, zone: ZoneId): JsonObject = obj(
        "type" to "UNSUPPORTED",
        "id" to o.orderId,
        "creation_time" to iso(o.createdAt, zone),
        "cancellation_time" to o.cancelledAt?.let { iso(it, zone) },
        "status" to if (o.cancelledAt != null) "CANCELLED" else deliveryStatus,
        "cancellable" to cancellable,
        "total_price" to o.itemsPrice,
        "total_savings" to 0,
        "checkout_total_price" to o.itemsPrice + o.depositPrice,
        "items" to o.lines.map { orderLine(lineId(it.product.id), it.product, it.count) },
    )
}
