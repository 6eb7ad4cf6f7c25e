package com.raltarel.android.ui.feature.checkout.finished

import account.AccountManager
import api.TargetedContentApi
import app.analytics2.AnalyticsTracker
import app.delivery.AppUtils
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ScreenType
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.model.targeted.content.Content
import com.raltarel.android.model.targeted.content.DisplayPosition
import com.raltarel.android.model.targeted.content.payload.BasePayload
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import viewmodel.SchedulerProvider

/**
 * The finished order: a title and time window from the confirmed delivery slot, adding that slot
 * to the calendar, and the backend's targeted content for the order confirmation (invite a friend
 * or a templated text); without content the screen offers the way back to the store.
 */
class CheckoutFinishedPresenter(
    private val accountManager: AccountManager,
    private val contentApi: TargetedContentApi,
    private val confirmation: CheckoutConfirmation,
    private val schedulers: SchedulerProvider,
    private val contentFilter: (Content) -> Boolean,
    private val analyticsTracker: AnalyticsTracker,
) {
    private var view: CheckoutFinishedView? = null
    private var contentRequest: Disposable? = null
    private val requests = CompositeDisposable()

    fun attachView(view: CheckoutFinishedView) {
        this.view = view
    }

    fun detachView() {
        contentRequest?.dispose()
        requests.clear()
        view = null
    }

    private fun screen() = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_CONFIRMATION)
        .addListener(EventContexts.orderContext(confirmation.orderId))
        .buildScreen()

    /**
     * Shows the header for the confirmed slot and tracks the screen. The title waits for the
     * user's first name (fetched when not known yet; without it the title has no name).
     */
    fun load() {
        val slot = confirmation.deliverySlot
        view?.showSubtitle(AppUtils.DateUtils2.formatTimeString(slot.windowStart), AppUtils.DateUtils2.formatTimeString(slot.windowEnd))
        requests.add(accountManager.userInfoOrFetch
            .map { it.firstname.orEmpty() }
            .onErrorReturnItem("")
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe { firstName ->
                with(AppUtils.DateUtils2) {
                    when {
                        isFullDay(slot.windowStart) -> view?.showFirstNameTitle(firstName)
                        isDeliverableWithinWeek(slot.windowStart) -> view?.showDeliveryDay(slot.windowStart, firstName)
                        else -> view?.showDeliveryWindow(slot.windowStart, slot.windowEnd)
                    }
                }
            })
        analyticsTracker.trackScreen(screen())
    }

    /** Asks the backend for the order confirmation's content and shows the first one it can. */
    fun refresh() {
        contentRequest?.dispose()
        contentRequest = contentApi.getContent(DisplayPosition.ORDER_CONFIRMATION.name)
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainThreadScheduler)
            .subscribe({ contents ->
                val content = contents.filter(contentFilter).firstOrNull {
                    it.payload.type == BasePayload.Type.MGM || it.payload.type == BasePayload.Type.TEMPLATED
                }
                when (content?.payload?.type) {
                    BasePayload.Type.MGM -> view?.showMgmContent(content)
                    BasePayload.Type.TEMPLATED -> view?.showTemplatedContent(content)
                    else -> view?.clearFlexContent()
                }
            }, { error ->
                Timber.e(error, "Unable to load the order confirmation content")
                view?.clearFlexContent()
            })
    }

    fun addToCalendar() {
        analyticsTracker.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", "tap", true)
                .putParam("target", "add_to_calendar")
                .setScreenDescriptor(screen())
                .build()
        )
        view?.addToCalendar(confirmation.deliverySlot)
    }

    fun goToMyStore() {
        view?.openStore()
    }

    /** The content's own "done": it goes away and the way back to the store shows. */
    fun done() {
        view?.clearFlexContent()
    }
}
