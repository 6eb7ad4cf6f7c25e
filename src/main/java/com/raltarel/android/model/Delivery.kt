/*
 * Groups the orders sent in one delivery slot and derives read-only views from them. Most order
 * views start from getOrdersToDeliver, which skips cancelled orders; getTotalPrice and
 * getOrderArticles use it, and getLatestOrders tries it first. The eta1 window is rebuilt from the
 * slot on every read. filterArticleUnsupportedIssues is the only method that changes state: it
 * swaps the decorators list for a filtered one.
 */
package com.raltarel.android.model

import android.text.format.DateUtils

import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.ArticleIssueReasonType
import com.raltarel.android.model.decorators.ArticleIssueResolutionType
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.order.Order
import com.raltarel.android.model.parcel.DeliveryParcel
import com.raltarel.android.model.slot.DeliverySlot

import annotations.MutatesState

import org.joda.time.DateTime

/**
 * A group of one or more [Order]s that are delivered together.
 *
 * [eta1] is derived from the slot window; [eta2] may be null.
 */
data class Delivery(
    val deliveryId: String,
    val slot: DeliverySlot,
    val status: Status? = null,
    val deliveryTime: TimeWindow? = null,
    val orders: List<Order> = emptyList(),
    val eta2: TimeWindow? = null,
    val returnedContainers: List<ReturnedContainer> = emptyList(),
    var decorators: List<Decorator>? = null,
    val parcels: List<DeliveryParcel>? = null,
    val tip: Tip? = null
) {

    /**
     * Not stored; each read builds a new TimeWindow from the slot bounds.
     */
    val eta1: TimeWindow
        get() = TimeWindow(slot.windowStart, slot.windowEnd)

    fun getLatestOrders(): List<Order> {
        // If every order is cancelled, this falls back to the group sharing the latest
        // cancellationTime; for example, with orders cancelled at T1 and T2 where T2 is later, it
        // returns only the T2 orders.
        return getOrdersToDeliver().takeIf { it.isNotEmpty() }
            ?: orders.groupBy(Order::cancellationTime)
                .toSortedMap(compareByDescending { it })
                .values.firstOrNull()
            ?: emptyList()
    }

    fun getOrderArticles(): List<OrderArticle> {
        val orders = getOrdersToDeliver()
        // Only OrderLine items contribute, and only their OrderArticle entries are kept; other
        // item types are dropped.
        return orders.flatMap(Order::items)
            .flatMap { (it as? OrderLine)?.items ?: emptyList() }
            .mapNotNull { it as? OrderArticle }
    }

    /**
     * eta1.start is parsed as a Joda date-time string, so a string Joda cannot parse throws here.
     */
    fun isOnGoing(): Boolean =
        status == Status.CURRENT && DateUtils.isToday(DateTime.parse(eta1.start).millis)

    /**
     * A null cancellable counts as false, and cancelled orders are checked too.
     */
    fun isCancellable(): Boolean =
        this.orders.any { order -> order.cancellable == true }

    fun getOrdersToDeliver(): List<Order> = orders.filter { it.status != Status.CANCELLED }

    /**
     * Sums only non-cancelled orders; no orders gives 0.
     */
    fun getTotalPrice(): Int = getOrdersToDeliver().sumOf { order -> order.totalPrice }

    /**
     * Drops article issues with an unsupported reason or resolution, and removes
     * issue decorators that are left without issues.
     */
    @MutatesState
    fun filterArticleUnsupportedIssues() {
        // A null list stays null; non-issue decorators pass through unchanged and in order.
        val filteredDecorators = decorators?.mapNotNull { decorator ->
            if (decorator is ArticleDeliveryIssuesDecorator) {
                // An issue survives only if neither its reason type nor its resolution type is
                // UNSUPPORTED. An empty result becomes null, so the whole decorator is dropped.
                val filteredIssues = decorator.issues?.mapNotNull { issue ->
                    val reason =
                        if (issue.reason?.type != ArticleIssueReasonType.UNSUPPORTED && issue.resolution?.type != ArticleIssueResolutionType.UNSUPPORTED) issue else null
                    reason
                }?.takeIf { it.isNotEmpty() }
                if (filteredIssues != null) {
                    ArticleDeliveryIssuesDecorator(filteredIssues)
                } else {
                    null
                }
            } else {
                decorator
            }
        }
        // Because decorators is a constructor property, this also changes equals and hashCode.
        decorators = filteredDecorators
    }
}
