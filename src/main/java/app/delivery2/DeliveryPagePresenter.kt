/*
 * Drives the delivery details page: it loads a delivery, pairs it with any pending rating, builds
 * the list of items the view shows and handles actions on the delivery time. deliveryId must be
 * set before refreshDelivery. selectedOrderIds, previous and entryPoint should also be set before
 * it, because they shape the content, the analytics screen type and the follow-up view calls.
 * refreshDelivery loads the data and passes it to showDelivery, which stores the delivery that
 * updateEtaDisplay, currentStatus and buildOrdersQuery read later. Subscriptions are added to
 * disposables.
 */
package app.delivery2

import android.os.Bundle
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.cart2.ShoppingCartManager
import app.command.Command
import app.command.PageInitData
import app.delivery.AppUtils.DateUtils2
import app.delivery.deliveryContext
import app.delivery.deliveryDetailsContext
import app.deeplink.DeeplinkHandler.OrderDeeplinkType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.features.FeatureFlags
import app.presenter.WeakViewPresenter
import account.DeliveryRepository
import com.raltarel.android.R
import com.raltarel.android.model.Delivery
import com.raltarel.android.model.DeliveryRating
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.Status
import com.raltarel.android.model.TimeWindow
import com.raltarel.android.model.order.Order
import com.raltarel.android.model.placeholder.AddProductToDeliveryPlaceholder
import com.raltarel.android.model.placeholder.DeliveryFeedbackFooterPlaceholder
import com.raltarel.android.model.wrapper.ContactSection
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import com.raltarel.android.model.wrapper.SubtitleData
import extensions.isOnOrAfterDay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import navigation.PresentationStyle
import org.joda.time.DateTime
import timber.log.Timber
import viewmodel.SchedulerProvider

class DeliveryPagePresenter constructor(
    private val cartControl: ShoppingCartManager,
    private val analyticsHelper: AnalyticsTracker,
    private val deliveryControl: DeliveryRepository,
    private val featureProvider: FeatureFlags,
    private val schedulerProvider: SchedulerProvider,
    private val deliveryConverter: DeliveryOverviewMapper,
) : WeakViewPresenter<ScreenActions>() {
    /**
     * Because it is lateinit, reading it before a caller sets it throws, and refreshDelivery,
     * showDelivery and buildOrdersQuery all read it.
     */
    lateinit var deliveryId: String
    /**
     * Chooses between the previous and current order screen types in createOrderContext.
     */
    private var previous = false

    private var entryPoint: OrderDeeplinkType? = null

    private var delivery: Delivery? = null

    /**
     * Read-only access to the rating last added to the content; submitEmotion reads it.
     */
    val rating: DeliveryRating?
        get() {
            return _rating
        }
    
    private var _rating: DeliveryRating? = null
    /**
     * Set only by the upcoming-deliveries zip in refreshDelivery, and true when the loaded
     * delivery is among the upcoming ones.
     */
    private var canAddProducts: Boolean = false

    /**
     * An empty list means the whole delivery is shown; a non-empty one narrows the page to those
     * orders.
     */
    private var selectedOrderIds: List<String> = emptyList()
    private var selectedOrders: List<Order> = emptyList()

    /**
     * On each refresh signal the shown rating is marked rated so it is not added again. The
     * delivery is cleared first, so refreshDelivery takes its delivery == null branch and calls
     * onCancel. Subscribed on every attach, since detach clears the disposables.
     */
    override fun attachView(screen: ScreenActions) {
        super.attachView(screen)
        deliveryControl.refreshSignal
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }, onNext = {
                _rating?.isRated = true
                setDelivery(null)
                view?.onSkip()
                refreshDelivery()
            }).addTo(disposables)
    }

    /**
     * Uses currentStatus, so with a selection the first selected order's status decides rather
     * than the delivery's.
     */
    private fun isTimeSlotActive(): Boolean {
        delivery?.let {
            if (it.deliveryTime != null && currentStatus != Status.CANCELLED) {
                return true
            }
        }
        return false
    }

    private fun showDelivery(delivery: Delivery, rating: DeliveryRating?) {
        this.delivery = delivery
        trackScreenView()

        // selectedOrders is recomputed when there is a selection; with no selection it is
        // cleared.
        if (selectedOrderIds.isNotEmpty()) {
            selectedOrders = delivery.orders.filter { selectedOrderIds.contains(it.id) }
        } else {
            selectedOrders = emptyList()
        }

        // The mapper builds the body; a title and the page init data are inserted in front of it
        // further down.
        val content: MutableList<Any> = when {
            selectedOrderIds.isEmpty() -> {
                deliveryConverter.buildDeliveryOverview(delivery).toMutableList()
            }
            else -> {
                deliveryConverter.buildOrdersOverview(selectedOrders).toMutableList()
            }
        }

        // Exactly one footer item is added. Example: with no selection, a fresh rating wins over
        // an active time slot; with a selection, only the add-product placeholder or the contact
        // section can be chosen.
        if (rating != null && _rating?.isRated != true && selectedOrderIds.isEmpty()) {
            this._rating = rating
            content.add(rating)
            view?.onReload()
        } else if (isTimeSlotActive() && selectedOrderIds.isEmpty()) {
            content.add(DeliveryFeedbackFooterPlaceholder(deliveryId))
        } else if (canAddProducts) {
            content.add(AddProductToDeliveryPlaceholder(delivery))
        } else {
            content.add(ContactSection())
        }

        // Example: overview items a and b plus a rating end up as title, init data, a, b, rating.
        content.add(
            0,
            RecyclerViewTitle("", SubtitleData())
        )
        var isWholeDelivery = false
        // Falls back to all order ids when no active order remains
        val orders = if (selectedOrderIds.isEmpty()) {
            isWholeDelivery = true
            delivery.orders.filter { it.status != Status.CANCELLED }.map { it.id }
        } else {
            selectedOrderIds.toList()
        }.ifEmpty {
            isWholeDelivery = false
            delivery.orders.map { it.id }
        }

        val initialData = PageInitData(
            pageId = "self-service-buttons-page-root",
            requestParams = Command.BundleCommand(
                Bundle().apply {
                    putString("delivery_id", deliveryId)
                    putString("order_ids", orders.joinToString(separator = ","))
                }
            ),
            screenDescriptor = createOrderContext(),
            presentationMode = PresentationStyle.ROOT,
            featureFlags = featureProvider.featureToggles(),
            analyticsContexts = listOf(
                deliveryDetailsContext(deliveryId = deliveryId)
            )
        )
        content.add(1, initialData)

        view?.showDeliveryItems(
            content,
            isWithinLastTwoWeeks(delivery.deliveryTime),
            isTimeSlotActive(),
            isWholeDelivery
        )

        // The entry point adds a follow-up view action after the content is shown, on every
        // showDelivery call while it stays set.
        if (entryPoint == OrderDeeplinkType.MISSING_PRODUCTS) {
            view?.onShowDetails()
        }
        if (entryPoint == OrderDeeplinkType.ADD_TO_ORDER) {
            view?.onRefresh()
        }
    }

    /**
     * A positive eta opens the picker with the returned eta window, and zero or less opens the web
     * page. An error falls back to addToCalendar with the original window.
     */
    private fun loadEta(timeWindow: TimeWindow) {
        deliveryControl.getRecurringPosition(deliveryId)
            .subscribeOn(schedulerProvider.computationScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .subscribeBy(onError = {
                view?.addToCalendar(timeWindow.start, timeWindow.end)
            }, onNext = { etaValue ->
                if (etaValue.eta > 0) {
                    view?.openTimeWindowPicker(timeWindow.start, etaValue.etaWindow)
                } else {
                    view?.openWebPage(timeWindow.start, timeWindow.end)
                }
            }).addTo(disposables)
    }

    /**
     * A missing time window counts as recent. Example: on day 20 of a month the cutoff is day 6 at
     * 00:00, checked against the window start with isOnOrAfterDay. DateTime.parse throws on a
     * start string it cannot parse.
     */
    private fun isWithinLastTwoWeeks(window: TimeWindow?): Boolean {
        if (window == null)
            return true
        val dateTime = DateTime.parse(window.start)
        val twoWeeksAgo = DateTime.now().withTimeAtStartOfDay().minusWeeks(2)

        return dateTime.isOnOrAfterDay(twoWeeksAgo)
    }

    private fun trackScreenView() {
        analyticsHelper.trackScreen(createOrderContext())
    }

    fun isPrevious() = previous

    /**
     * The full-day check runs first, so a full day shows the message even if it is also an
     * available day; only other available days load the eta.
     */
    private fun showDeliveryWindow(window: TimeWindow) {
        val dateUtils2 = DateUtils2
        val d1 = dateUtils2.isAvailableDay(window.start)
        when {
            dateUtils2.isFullDay(window.start) -> {
                view?.showMessage(window.start, window.end)
            }
            d1 -> {
                loadEta(window)
            }
            else -> view?.openDeeplink(window.start, window.end)
        }
    }

    fun refreshDelivery() {
        // Without an attached view nothing loads, so the stored delivery and rating stay as they
        // were.
        if (!isViewAttached) return

        view?.onClose()

        // delivery is null before the first load and after the refresh signal clears it.
        if (delivery == null) {
            view?.onCancel()
        }

        if (_rating?.isRated == true) {
            view?.onRetry()
        }
        var deliveryObservable = deliveryControl.retrieveDelivery(deliveryId)

        // canAddProducts is recomputed only on this path; with a selection, or with the flag off,
        // it keeps its earlier value.
        if (selectedOrderIds.isEmpty() && featureProvider.isFeatureEnabled("EXPERIMENTAL_ADD_PRODUCT_TO_DELIVERY")) {
            val upcoming = deliveryControl.upcomingDeliveries()
            deliveryObservable = deliveryObservable.zipWith(upcoming) { delivery, upcomingDeliveries ->
                canAddProducts = upcomingDeliveries.any { it.deliveryId == delivery.deliveryId }
                delivery
            }
        }

        // The delivery is paired with the first rating entry whose deliveryId matches, or with
        // null. onConfirm runs on both success and error, and an error also calls onDone without
        // showing any content.
        deliveryObservable.zipWith(deliveryControl.getDeliveriesToRate()) { delivery, ratingList ->
            Pair(delivery, ratingList.firstOrNull { it.deliveryId == delivery.deliveryId })
        }.subscribeBy(onError = {
            view?.onConfirm()
            view?.onDone()
        }, onSuccess = {
            view?.onConfirm()
            showDelivery(it.first, it.second)
        }).addTo(disposables)
    }

    fun submitEmotion(emotion: RatingEmotion) {
        rating?.let {
            view?.openRatingDetailsScreen(it.deliveryId, emotion)
        }
    }

    /**
     * Gives the first selected order's status when any selected order was found, otherwise the
     * delivery's status; it is null when neither is loaded.
     */
    private val currentStatus
        get() = selectedOrders.firstOrNull()?.status ?: delivery?.status

    /**
     * Example: a delivery that is not cancelled and has a deliveryTime shows its start in grey;
     * without a deliveryTime, eta2 or else the slot's window goes to showDeliveryWindow.
     */
    fun updateEtaDisplay() {
        when (currentStatus) {
            Status.CANCELLED -> {
                view?.onNext()
            }
            else -> {
                if (isTimeSlotActive()) {
                    view?.onDismiss()
                    delivery?.let {
                        val eta = it.deliveryTime?.start ?: it.eta1.start
                        view?.updateQuantity(eta, R.color.grey_3)
                    }
                } else {
                    delivery?.let {
                        val timeSlot =
                            it.eta2 ?: TimeWindow(it.slot.windowStart, it.slot.windowEnd)
                        view?.onPrevious()
                        showDeliveryWindow(timeSlot)
                    }
                }
            }
        }
    }

    fun setSelectedOrderIds(orderIds: List<String>) {
        this.selectedOrderIds = orderIds
    }

    fun setPrevious(previous: Boolean) {
        this.previous = previous
    }

    fun setEntryPoint(entryPoint: OrderDeeplinkType?) {
        this.entryPoint = entryPoint
    }

    /**
     * Errors are only logged; success needs no handling here.
     */
    fun refreshCart() {
        cartControl.retrieveShoppingCart(refresh = true)
            .subscribeBy(onError = {
                Timber.e(it, "Error refreshing shopping cart.")
            })
            .addTo(disposables)
    }

    private fun buildOrdersQuery(): ContextDescriptor {

        // With no selection the ids come from latestOrders, which is null when no delivery is
        // loaded yet; that null is passed on to deliveryContext.
        var orderIds: List<String>? = selectedOrderIds
        if (selectedOrderIds.isEmpty()) { orderIds = delivery?.latestOrders?.map { it.id } }
        return deliveryContext(deliveryId, orderIds)
    }

    private fun createOrderContext(): ScreenDescriptor {
        val type = if (previous) ScreenType.ORDER_PREVIOUS else ScreenType.ORDER_CURRENT
        return EventBuilder(type)
            .addListener(buildOrdersQuery())
            .buildScreen()
    }

    /**
     * Removes the delivery through the repository and tells the view at once, without waiting for
     * any result.
     */
    fun dismissDelivery() {
        deliveryControl.removeDelivery(deliveryId)
        view?.onOpenHelp()
    }

    fun setDelivery(delivery: Delivery?) {
        this.delivery = delivery
    }
}
