package deliverydetail

import account.DeliveryRepository
import app.analytics2.AnalyticsTracker
import app.cart2.ShoppingCartManager
import app.deeplink.DeeplinkHandler.OrderDeeplinkType
import app.delivery2.DeliveryOverviewMapper
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.DeliveryRating
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.Status
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.placeholder.DeliveryFeedbackFooterPlaceholder
import com.raltarel.android.model.wrapper.ContactSection
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import extensions.isOnOrAfterDay
import org.joda.time.DateTime

/**
 * Loads one delivery and drives the delivery detail screen: the header title and subtitle by the
 * delivery's state, the rows built by [DeliveryOverviewMapper], the rating row and card of a
 * delivery the backend asks a rating for, the footer (feedback button of a delivered delivery,
 * else the contact buttons) and the deep-linked section to scroll to.
 */
class DeliveryDetailPresenter(
    private val cartControl: ShoppingCartManager,
    private val analyticsHelper: AnalyticsTracker,
    private val deliveryControl: DeliveryRepository,
    private val deliveryConverter: DeliveryOverviewMapper
) : WeakViewPresenter<DeliveryDetailView>() {

    private var deliveryId: String = ""
    private var section: OrderDeeplinkType? = null
    private var orderIds: List<String> = emptyList()
    private var previousDelivery: Boolean = false
    private var impressionTracked: Boolean = false
    private var rating: DeliveryRating? = null

    fun setDeliveryId(deliveryId: String) {
        this.deliveryId = deliveryId
    }

    /**
     * A deep-linked section is applied once, when the list's header is laid out.
     */
    fun setSection(section: OrderDeeplinkType?) {
        this.section = section
    }

    /**
     * With order ids, only those orders of the delivery are shown.
     */
    fun setOrderIds(orderIds: List<String>) {
        this.orderIds = orderIds
    }

    fun setPreviousDelivery(previousDelivery: Boolean) {
        this.previousDelivery = previousDelivery
    }

    fun isPreviousDelivery(): Boolean = previousDelivery

    fun detachView() = detach()

    /**
     * While attached, a refresh of the deliveries (the delivery mini app's result: a rating or
     * feedback was given) reloads the delivery; the rating shown is then given and not asked again.
     */
    override fun attachView(view: DeliveryDetailView) {
        super.attachView(view)
        deliveryControl.refreshSignal
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {}, onNext = {
                rating?.isRated = true
                reload()
            })
            .addTo(disposables)
    }

    fun loadDelivery() {
        if (deliveryId.isEmpty()) return
        view?.onCancel()
        // The delivery and whether the backend asks a rating for it.
        deliveryControl.retrieveDelivery(deliveryId)
            .zipWith(deliveryControl.getDeliveriesToRate()) { delivery, rateable ->
                delivery to rateable.firstOrNull { it.deliveryId == delivery.deliveryId }
            }
            .subscribeBy(
                onError = {
                    view?.onConfirm()
                    view?.onDone()
                },
                onSuccess = { (delivery, rateable) -> showDelivery(delivery, rateable) }
            )
            .addTo(disposables)
    }

    private fun showDelivery(delivery: Delivery, rateable: DeliveryRating?) {
        val view = view ?: return
        view.onConfirm()
        if (!impressionTracked) {
            val screenType = if (previousDelivery) ScreenType.ORDER_PREVIOUS else ScreenType.ORDER_CURRENT
            analyticsHelper.trackScreen(
                AnalyticsTracker.EventBuilder(screenType)
                    .putParam("delivery_id", delivery.deliveryId)
                    .buildScreen()
            )
        }

        val rows = if (orderIds.isEmpty()) {
            deliveryConverter.buildDeliveryOverview(delivery)
        } else {
            deliveryConverter.buildOrdersOverview(delivery.orders.filter { it.id in orderIds })
        }
        val items = mutableListOf<Any?>(RecyclerViewTitle(""))
        items.addAll(rows)
        // The whole delivery ends with the rating row while a rating is asked, else with the
        // feedback button once it was delivered, else with the contact buttons.
        val asksRating = rateable != null && rating?.isRated != true && orderIds.isEmpty() && !previousDelivery
        if (asksRating) {
            rating = rateable
            items.add(rateable)
        } else if (delivery.deliveryTime != null && delivery.status != Status.CANCELLED && orderIds.isEmpty()) {
            items.add(DeliveryFeedbackFooterPlaceholder(delivery.deliveryId))
        } else {
            items.add(ContactSection())
        }
        // Line prices show unless the delivery was made more than two weeks ago; a delivery still
        // to come gets the basket-like total, a completed one the receipt.
        view.showDeliveryItems(
            items,
            isWithinLastTwoWeeks(delivery.deliveryTime),
            delivery.status != Status.COMPLETED,
            impressionTracked
        )
        impressionTracked = true

        // The title follows the delivery's state.
        when (delivery.status) {
            Status.CANCELLED -> view.onNext()
            Status.CURRENT -> if (delivery.isOnGoing()) view.onPrevious() else view.onDismiss()
            else -> view.onDismiss()
        }

        // The subtitle: the time it was delivered, the expected window, or the booked slot.
        val deliveryTime = delivery.deliveryTime
        val eta = delivery.eta2
        when {
            delivery.status == Status.COMPLETED && deliveryTime != null ->
                view.openWebPage(deliveryTime.start, deliveryTime.end)
            delivery.status == Status.CURRENT && eta != null ->
                view.openDeeplink(eta.start, eta.end)
            else -> view.showMessage(delivery.slot.windowStart, delivery.slot.windowEnd)
        }

        // A delivery to rate can be rated from the floating card too.
        if (asksRating) {
            view.onReload()
        } else {
            view.onRetry()
        }
    }

    /**
     * A missing window counts as recent; the cut-off is midnight two weeks back.
     */
    private fun isWithinLastTwoWeeks(window: TimeWindow?): Boolean {
        if (window == null) return true
        return DateTime.parse(window.start).isOnOrAfterDay(DateTime.now().withTimeAtStartOfDay().minusWeeks(2))
    }

    /**
     * Scrolls to the deep-linked section once the header row exists.
     */
    fun onHeaderViewsReady() {
        when (section) {
            OrderDeeplinkType.MISSING_PRODUCTS -> view?.onScrollRequested()
            OrderDeeplinkType.ADD_TO_ORDER -> view?.scrollToBottom()
            null -> Unit
        }
        section = null
    }

    fun onRatingSelected(emotion: RatingEmotion) {
        view?.onRetry()
        view?.openRatingDetailsScreen(deliveryId, emotion)
    }

    /**
     * Products were added from the basket: the basket and this delivery are reloaded.
     */
    fun addItemsFromCart() {
        cartControl.retrieveShoppingCart()
            .subscribeBy(onError = {}, onSuccess = { reload() })
            .addTo(disposables)
    }

    /**
     * Products were added from the cached upcoming deliveries: those and this delivery are
     * reloaded.
     */
    fun addItemsFromUpcomingDeliveries() {
        deliveryControl.refresh()
        reload()
    }

    private fun reload() {
        view?.onSkip()
        loadDelivery()
    }
}
