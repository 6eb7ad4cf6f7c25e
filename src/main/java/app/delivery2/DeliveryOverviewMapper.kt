/*
 * Turns a delivery, or a plain list of orders, into one flat list of display items: order headers,
 * order lines, an unavailable-items section, an optional parcel header with parcels, and a closing
 * price summary. Both public entry points feed buildOverviewItems. It walks the orders in list
 * order and hands one shared mutable map of issues, keyed by article id, to splitOrderLines for
 * each order. Splitting removes issues from that map as they are assigned to article quantities,
 * so the order of orders and lines decides where an issue appears, and unused issues carry over to
 * later lines. The unavailable section is built last, from the lines already added.
 */
package app.delivery2

import app.features.FeatureFlags
import com.raltarel.android.R
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.ReturnedContainer
import com.raltarel.android.model.Status
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.ArticleIssue
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.PriceDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.order.Order
import com.raltarel.android.model.order.OrderCreationWrapper
import com.raltarel.android.model.order.OrderPricesWrapper
import com.raltarel.android.model.parcel.DeliveryParcel
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper
import com.raltarel.android.modules.payments.models.PaymentType
import com.raltarel.android.modules.payments.models.TransactionInfo

/**
 * Builds the flattened list of overview items for a [Delivery]
 * or a list of [Order]s.
 */
class DeliveryOverviewMapper(private val featureProvider: FeatureFlags) {

    /**
     * Only the last issues decorator is used; it is null when there are no decorators or none of
     * this type.
     */
    private val Delivery.lastIssuesDecorator
        get() = decorators
            ?.filterIsInstance<ArticleDeliveryIssuesDecorator>()
            ?.lastOrNull()

    /**
     * Orders are sorted by ascending creation time, so index 0 in buildOverviewItems is the oldest
     * order; a missing tip counts as 0.
     */
    fun buildDeliveryOverview(
        delivery: Delivery
    ): List<Any> = buildOverviewItems(
        orders = delivery
            .getLatestOrders()
            .let { it.sortedWith(CreationTimeComparator()) },
        status = delivery.status,
        issues = delivery.lastIssuesDecorator?.issues ?: listOf(),
        // Containers are only shown once there is a delivery time or the delivery is completed
        returnedContainers = when {
            delivery.deliveryTime == null && delivery.status != Status.COMPLETED -> null
            else -> delivery.returnedContainers
        },
        parcels = delivery.parcels,
        tippedAmount = delivery.tip?.totalTippedAmount ?: 0
    )

    /**
     * Orders keep the caller's order and the status comes from the first one. With no issues,
     * splitOrderLines returns each order's lines unchanged.
     */
    fun buildOrdersOverview(
        orders: List<Order>,
    ): List<Any> = buildOverviewItems(
        orders = orders,
        status = orders.firstOrNull()?.status,
        issues = listOf()
    )

    private fun buildOverviewItems(
        orders: List<Order>,
        status: Status?,
        issues: List<ArticleIssue>,
        returnedContainers: List<ReturnedContainer>? = null,
        parcels: List<DeliveryParcel>? = null,
        tippedAmount: Int = 0
    ): List<Any> {
        // This is non-null only when the orders that have transaction info share exactly one
        // payment type: [A, A] gives A, while [A, B] and [] give null.
        val paymentType: PaymentType? = orders
            .mapNotNull { it.transactionInfo?.paymentType }
            .distinct()
            .singleOrNull()

        // The same rule applies, but entries count as distinct by payment type plus redacted IBAN,
        // so two orders with one type and different IBANs give null.
        val transactionInfo: TransactionInfo? =
            orders.mapNotNull { it.transactionInfo }
                .distinctBy { it.paymentType to it.redactedIBAN }
                .singleOrNull()

        // This one mutable map is shared by all orders; splitArticle shrinks or replaces its
        // entries as issues are used up.
        val issuesMap = issues
            .groupBy { it.articleId }
            .toMutableMap()

        val overviewItems = buildList {
            for ((index, order) in orders.withIndex()) {
                val isOldestOrder = index == 0
                // A payment type shared by all orders is shown with the prices instead of per order
                if (paymentType == null || !isOldestOrder) {
                    // With a shared payment type the oldest order gets no header, and later
                    // headers carry a null type. With mixed types every order gets a header
                    // showing its own type.
                    add(
                        OrderCreationWrapper(
                            isFirstOrderOfDelivery = isOldestOrder,
                            creationTime = order.creationTime,
                            paymentType = if (paymentType == null) order.transactionInfo?.paymentType else null
                        )
                    )
                }

                // This call mutates issuesMap, so issues used by this order are no longer there
                // for later orders.
                addAll(splitOrderLines(order, issuesMap))
            }

            if (issues.isNotEmpty()) {
                // This passes the list built so far, so only articles in the lines added above can
                // appear. It uses the full issues list, not the map that is left over.
                add(buildUnavailableSection(this, issues))
            }

            // The !! below holds because isNullOrEmpty was false; parcels appear only when the
            // "PARCELS" flag is on.
            if (featureProvider.isFeatureEnabled("PARCELS") && parcels.isNullOrEmpty().not()) {
                add(DrawableStringRes(
                    drawableRes = R.drawable.img_truck_01,
                    stringRes = R.string.DeliveryOverview_DeliveryDetail_ParcelHeader_Title_COPY
                ))
                addAll(parcels!!)
            }

            // This sums the prices of issues whose resolution is refunded, with a null price
            // counting as 0. Issues priced 150 (refunded) and 200 (not refunded) give 150.
            val refundValue = issues.filter { it.resolution?.isRefunded == true }.sumOf { it.price ?: 0 }

            // The price summary is always added last, even when there are no orders, in which case
            // both sums are 0. Duplicate deposit entries are merged by equality.
            add(
                OrderPricesWrapper(
                    total = orders.sumOf { it.checkoutTotalPrice },
                    totalSavings = orders.sumOf { it.totalSavings },
                    depositBreakdown = orders.flatMap { it.depositBreakdown ?: listOf() }.distinct(),
                    paymentType = paymentType,
                    status = status,
                    returnedContainers = returnedContainers,
                    transactionInfo = transactionInfo,
                    missingProducts = refundValue,
                    tip = tippedAmount,
                )
            )
        }

        return overviewItems
    }

    private fun buildUnavailableSection(
        result: List<Any>,
        issues: List<ArticleIssue>
    ): UnavailableItemsSectionWrapper {
        // This covers every item of every OrderLine already built, split lines included.
        val articles = result
            .filterIsInstance<OrderLine>()
            .flatMap { it.items ?: listOf() }

        // Issues whose article id does not match an OrderArticle are dropped; if an id occurs more
        // than once, the first match is used. compareValues puts null priorities first.
        return issues
            .filter { issue -> articles.firstOrNull { it.id == issue.articleId } is OrderArticle }
            .sortedWith(ResolutionPriorityComparator())
            .map { issue ->
                (articles.firstOrNull { it.id == issue.articleId } as OrderArticle)
                    .decorateUnavailableArticle(issue)
            }
            .let { removedArticles ->
                UnavailableItemsSectionWrapper(items = removedArticles)
            }
    }

    // region Order line mappers

    fun splitOrderLines(
        order: Order,
        issuesByArticle: MutableMap<String, List<ArticleIssue>>
    ): List<OrderLine> {
        // Only OrderLine items are kept; other item types of the order are left out.
        val lineItems = order.items.filterIsInstance<OrderLine>()
        // The map empties as issues are used up, so once every issue is placed, later orders skip
        // splitting.
        if (issuesByArticle.isEmpty()) return lineItems

        return buildList {
            for (lineItem in lineItems) {
                val articles = (lineItem.items ?: listOf()).filterIsInstance<OrderArticle>()
                when {
                    // A line is kept unchanged when it has no articles or none of its article ids
                    // has an issue.
                    articles.isEmpty() ||
                            issuesByArticle.keys.intersect(articles.map { it.id }.toSet()).isEmpty() -> {
                        add(lineItem) // Add line without splitting
                    }
                    // A single-article line can turn into several lines, one for the unaffected
                    // quantity and one for each issue.
                    articles.size == 1 -> {
                        articles.lastOrNull()?.let { article ->
                            addAll(splitSingleArticleLine(lineItem, article, issuesByArticle))
                        }
                    }
                    else -> {
                        // A multi-article line stays as one line whose article list is split
                        // instead.
                        add(splitLineArticles(lineItem, articles, issuesByArticle))
                    }
                }
            }
        }
    }

    /**
     * Return a [List] of [OrderLine]s to handle a single [OrderArticle].
     * Normally the list will have 1 [OrderLine] with 1 [OrderArticle],
     * but it can have more if we need to split the [OrderLine]
     * to correctly show the reported issues for the given [OrderArticle].
     */
    private fun splitSingleArticleLine(
        lineItem: OrderLine,
        article: OrderArticle,
        issuesMap: MutableMap<String, List<ArticleIssue>>
    ): List<OrderLine> = splitArticle(
        article = article,
        totalPrice = lineItem.totalPrice ?: 0,
        issuesMap = issuesMap,
        decorate = { quantity, price, issue ->
            lineItem.decorateLine(
                article = article,
                quantity = quantity,
                price = price,
                issue = issue
            )
        }
    )

    /**
     * This copies the line's id, decorators and prices. Articles without an entry in the map are
     * kept as they are. The other articles are split with totalPrice 0, and decorateArticle
     * ignores the price argument.
     */
    private fun splitLineArticles(
        lineItem: OrderLine,
        articles: List<OrderArticle>,
        issuesMap: MutableMap<String, List<ArticleIssue>>
    ) = OrderLine(displayPrice = lineItem.displayPrice, price = lineItem.price).apply {
        id = lineItem.id
        decorators = lineItem.decorators
    }.also { newLine ->
        newLine.items = articles.flatMap { article ->
            when {
                // The map is checked as it stands now, so an earlier split may already have
                // removed this id.
                issuesMap.containsKey(article.id).not() -> {
                    listOf(article)
                }
                else -> {
                    splitArticle(
                        article = article,
                        totalPrice = 0,
                        issuesMap = issuesMap,
                        decorate = { quantity, price, issue ->
                            article.decorateArticle(
                                quantity = quantity,
                                issue = issue
                            )
                        }
                    )
                }
            }
        }
    }

    // endregion

    // region Splitting articles

    private fun OrderArticle.decorateArticle(
        quantity: Int?,
        issue: ArticleIssue?
    ): OrderArticle {
        // An explicit quantity wins over the issue's quantity; when both are null no quantity
        // decorator is added.
        val qty = quantity ?: issue?.quantity

        // This works on a copy whose decorator list is the original's plus the quantity and issue
        // decorators; mapDecorators and extractAmount run after the list is replaced.
        return OrderArticle(this).apply {
            decorators = (this@decorateArticle.decorators ?: listOf())
                .toMutableList()
                .apply {
                    qty?.let { add(QuantityDecorator(quantity = it)) }
                    issue?.let { add(ArticleDeliveryIssuesDecorator(issues = listOf(it))) }
                }

            mapDecorators()
            extractAmount()
        }
    }

    private fun OrderLine.decorateLine(
        article: OrderArticle,
        quantity: Int?,
        price: Int?,
        issue: ArticleIssue?
    ): OrderLine {
        // An explicit price wins over the issue's price, and the line's displayPrice and price
        // both take it.
        val linePrice = price ?: issue?.price
        val decoratedArticle = article.decorateArticle(
            quantity = quantity,
            issue = issue
        )

        return OrderLine(
            items = listOf(decoratedArticle),
            displayPrice = linePrice,
            price = linePrice
        ).apply {
            id = this@decorateLine.id
            decorators = this@decorateLine.decorators
            // This runs after the original line's decorators are copied, so it acts on those.
            removeDecorator(Decorator.Type.PRICE)
        }
    }

    /**
     * The quantity comes from the issue, and a price decorator is added only when the issue has a
     * price.
     */
    private fun OrderArticle.decorateUnavailableArticle(
        issue: ArticleIssue
    ): OrderArticle = OrderArticle(this).apply {
        decorators = (decorators ?: listOf())
            .toMutableList()
            .apply {
                add(QuantityDecorator(quantity = issue.quantity))
                add(ArticleDeliveryIssuesDecorator(issues = listOf(issue)))
                issue.price?.let { add(PriceDecorator(it)) }
            }

        mapDecorators()
    }

    /**
     * Example: an article with quantity 5 and totalPrice 500, with issues (qty 2, price 200) and
     * (qty 4, price 400). The first issue fits, leaving quantity 3 and value 300. The second is
     * split into 3 for 300 and 1 for 100; the 3-part is added, and the 1-part stays in the map for
     * a later occurrence of the article. No quantity is left, so no unaffected entry is added.
     */
    private fun <T : ListItem> splitArticle(
        article: OrderArticle,
        totalPrice: Int,
        issuesMap: MutableMap<String, List<ArticleIssue>>,
        decorate: (Int?, Int?, ArticleIssue?) -> T
    ) = buildList {
        // With a null or zero quantity the loop never runs, nothing is produced, and the article's
        // issues stay in the map.
        var qtyLeft = article.getQuantity() ?: 0
        var valueLeft = totalPrice

        val originalIssues = issuesMap[article.id] ?: listOf()
        // The loop indexes the original list while this copy is edited, so appended remainders are
        // not visited again here.
        val issues = originalIssues.toMutableList()

        var index = 0
        while (qtyLeft > 0 && index < originalIssues.size) {
            val issue = originalIssues[index]

            // The whole issue fits within the remaining quantity.
            val (issuePrice, updatedIssue) = if (qtyLeft - issue.quantity >= 0) {
                add(decorate(null, null, issue))

                qtyLeft -= issue.quantity

                // there's no remainder
                (issue.price ?: 0) to null
            } else {
                // Only qtyLeft units fit, so the issue is split.
                splitIssue(issue, qtyLeft).let {
                    add(decorate(null, null, it.first))

                    qtyLeft = 0

                    // The rest of the split issue stays in the issues map.
                    (it.first.price ?: 0) to it.second
                }
            }
            // This can go negative when issue prices exceed totalPrice, as with the 0 passed from
            // splitLineArticles.
            valueLeft -= issuePrice

            index++
            issues.remove(issue)
            updatedIssue?.let { issues += it }
        }

        // Removing an empty entry lets the isEmpty shortcut in splitOrderLines take effect;
        // otherwise only unused issues stay for later lines.
        if (issues.isEmpty()) {
            issuesMap.remove(article.id)
        } else {
            issuesMap[article.id] = issues
        }

        // If the quantity left is positive there are non-affected items;
        // they are added before the affected items.
        if (qtyLeft > 0) {
            // A negative remaining value is clamped: totalPrice 0 with one issue priced 200 gives
            // -200, which becomes 0.
            if (valueLeft < 0) valueLeft = 0
            // The unaffected part is inserted first, with the remaining quantity and value and no
            // issue.
            add(0, decorate(qtyLeft, valueLeft, null))
        }
    }

    private fun splitIssue(
        issue: ArticleIssue,
        qty: Int
    ): Pair<ArticleIssue, ArticleIssue> {
        // The unit price uses integer division and truncates: price 100, quantity 3, split at 2
        // gives unit 33, then 66 and 33, so 1 is lost. The caller only splits when quantity
        // exceeds qty and qty is positive, so the divisor is never zero.
        val price = (issue.price ?: 0) / issue.quantity

        val firstIssue = ArticleIssue(
            articleId = issue.articleId,
            quantity = qty,
            price = price * qty,
            reason = issue.reason,
            resolution = issue.resolution
        )

        val qtyLeft = issue.quantity - qty
        val secondIssue = ArticleIssue(
            articleId = issue.articleId,
            quantity = qtyLeft,
            price = price * qtyLeft,
            reason = issue.reason,
            resolution = issue.resolution
        )

        return firstIssue to secondIssue
    }

    /**
     * Ascending by creation time; compareValues sorts null times first.
     */
    class CreationTimeComparator : Comparator<Order> {
        override fun compare(
            o1: Order,
            o2: Order
        ): Int = compareValues(o1.creationTime, o2.creationTime)
    }

    /**
     * Ascending by resolution priority; issues with no resolution or no priority come first.
     */
    class ResolutionPriorityComparator : Comparator<ArticleIssue> {
        override fun compare(
            o1: ArticleIssue,
            o2: ArticleIssue
        ): Int = compareValues(o1.resolution?.priority, o2.resolution?.priority)
    }

    // endregion
}
