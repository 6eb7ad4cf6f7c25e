/*
 * Loads the delivery summary, turns it into rows for the order history screen and tracks screen
 * views. renderDeliveries sorts deliveries newest first, expands them into wrappers, groups them
 * by year with headers and puts a title row on top. Every view call goes through view?., so it
 * does nothing while no view is attached.
 */
package app.orderhistory

import account.DeliveryRepository
import app.analytics2.AnalyticsTracker
import app.delivery.DateFormatter
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.DeliveryWrapper
import com.raltarel.android.model.Status.CANCELLED
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.joda.time.DateTime
import java.util.Locale

class OrderHistoryPresenter(
    private val deliveryControl: DeliveryRepository,
    private val analyticsHelper: AnalyticsTracker,
    private val title: String,
    private val locale: Locale,
    private val stringFormatter: DateFormatter
) : WeakViewPresenter<OrderHistoryView>() {

    override fun attachView(view: OrderHistoryView) {
        super.attachView(view)
        trackScreenView()
    }

    class YearComparator : Comparator<String> {
        /**
         * The arguments are reversed so year strings sort descending; string order matches numeric
         * order for four-digit years.
         */
        override fun compare(a: String, b: String): Int = compareValues(b, a)
    }

    class CancellationTimeComparator : Comparator<String?> {
        /**
         * Newest cancellation time comes first by string order; compareValues ranks null below any
         * value, so a null time sorts last.
         */
        override fun compare(a: String?, b: String?): Int = compareValues(b, a)
    }

    class DeliveryEtaComparator : Comparator<Delivery> {
        override fun compare(a: Delivery, b: Delivery) = compareValues(b.eta1.start, a.eta1.start)
    }

    fun fetchDeliveries(showRefreshing: Boolean = true) {
        if (showRefreshing) {
            view?.showRefreshing()
        }
        view?.showLoading()
        deliveryControl.getDeliveriesSummary()
            .subscribeBy(
                onSuccess = { renderDeliveries(it) },
                onError = {
                    view?.hideLoading()
                    view?.showError()
                }
            )
            .addTo(disposables)
    }

    fun onDeliveryClicked(deliveryWrapper: DeliveryWrapper) =
        view?.showDeliveryDetails(deliveryWrapper.deliveryId, isBeforeToday(deliveryWrapper.eta1), deliveryWrapper.orderIds)

    private fun renderDeliveries(deliveries: List<Delivery>) {
        val deliveriesByYear = deliveries.sortedWith(DeliveryEtaComparator())
            .flatMap { buildDeliveryWrappers(it) } // creates one or more wrappers from each delivery (cancellation/no cancellation)
            .groupBy { stringFormatter.formatIsoDate(it.eta1.start, "Y", locale) } // group by eta date by year
            .toSortedMap(YearComparator()) // sort in a descending order -> 2018, 2017, 2016
        val currentYear = DateTime.now().year.toString()
        deliveriesByYear
            .flatMap { if (deliveriesByYear.firstKey() != it.key || it.key < currentYear) listOf(it.key).plus(it.value) else it.value } // put the year header before the list of delivery wrappers, except for a current first year
            .let {
                view?.hideLoading()
                // An empty result shows the empty state without the title row.
                when (it.isEmpty()) {
                    true -> view?.showEmptyState()
                    else -> view?.setData(
                        listOf(RecyclerViewTitle(title))
                            .plus(it)
                    )
                }
            }
    }

    /**
     * True when the window starts before midnight today in the default zone, so an earlier time
     * today does not count.
     */
    private fun isBeforeToday(timeWindow: TimeWindow): Boolean {
        return DateTime
            .parse(timeWindow.start)
            .isBefore(DateTime.now().withTimeAtStartOfDay())
    }

    private fun buildDeliveryWrappers(delivery: Delivery): List<DeliveryWrapper> {
        mutableListOf<DeliveryWrapper>().apply {
            // A cancelled delivery gets no wrapper here and shows up only through its cancelled
            // orders.
            if (delivery.status != CANCELLED)
                add(
                    DeliveryWrapper(
                        delivery.deliveryId,
                        delivery.eta1,
                        delivery.deliveryTime,
                        delivery.status,
                        delivery.getTotalPrice()
                    )
                )
            // Cancelled orders with equal cancellation times form one CANCELLED wrapper that sums
            // their prices and lists their ids; for example, orders of 3 and 4 cancelled together
            // plus one of 5 cancelled later give a wrapper of 5, then one of 7.
            delivery.orders.filter({ it.status == CANCELLED }).groupBy({ it.cancellationTime }).toSortedMap(CancellationTimeComparator()).values.map {
                DeliveryWrapper(
                    delivery.deliveryId,
                    delivery.eta1,
                    delivery.deliveryTime,
                    CANCELLED,
                    it.sumBy { it.totalPrice },
                    orderIds = it.map { it.id })
            }.let { addAll(it) }
            return this
        }
    }

    fun trackScreenView() {
        analyticsHelper.trackScreen(
            AnalyticsTracker.EventBuilder(ScreenType.ORDER_HISTORY)
                .buildScreen()
        )
    }
}
