/*
 * Builds a query string, e.g. "d1" with ["a","b"] gives delivery_id=d1&order_ids=a,b; a null or
 * empty list leaves out order_ids.
 */
package app.command

fun buildDeliveryQuery(deliveryId: String, orderIds: List<String>? = null): String {
    var query = "delivery_id=$deliveryId"
    if (!orderIds.isNullOrEmpty()) {
        query += "&order_ids=${orderIds.joinToString(",")}"
    }

    return query
}
