/*
 * Drives the checkout confirmation screen, with onConfirmationReceived as the entry point: it
 * tracks the screen, stores the confirmation, publishes the delivery slot with the user's first
 * name, ends two performance trackings and loads the confirmation message. addToCalendar reads the
 * stored confirmation, and so does buildConfirmationEvent when no order id is passed, so neither
 * adds order details before a confirmation arrives. The message state moves from loading to
 * success or error, and archiveMessage acts only on a successful, non-null message.
 */
package app.checkout

import account.AccountManager
import account.MessageRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.AnalyticsTracker
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.model.Message
import com.raltarel.android.model.slot.DeliverySlot
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber
import viewmodel.LiveDataResult
import viewmodel.ResultStatus
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class CheckoutConfirmationViewModel(
        private val analyticsHelper: AnalyticsTracker,
        private val accountControl: AccountManager,
        private val messageControl: MessageRepository,
        schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    /**
     * Null until onConfirmationReceived runs; addToCalendar does nothing while it is null.
     */
    private var confirmation: CheckoutConfirmation? = null
    private val messageState = MutableLiveData<LiveDataResult<Message>>()
    private val deliverySlotState = MutableLiveData<Pair<DeliverySlot, String>>()
    private val deliverySlotEvent = SingleLiveEvent<DeliverySlot>()

    val slotAndName: LiveData<Pair<DeliverySlot, String>>
        get() = deliverySlotState

    fun getMessageState(): LiveData<LiveDataResult<Message>> = messageState
    fun getDeliverySlot(): LiveData<DeliverySlot> = deliverySlotEvent

    private fun loadMessages() {
        messageState.value = LiveDataResult.loading()

        subscribeSingle(messageControl.getOrderConfirmation(),
                onSuccess = { messages ->
                    val confirmationMessage = messages.find { it.state != Message.State.ARCHIVED }
                    messageState.value = LiveDataResult.success(confirmationMessage)
                },
                onError = { error ->
                    messageState.value = LiveDataResult.error(error)
                })
    }

    fun buildConfirmationEvent(orderId: String? = null): ScreenDescriptor {
        val builder = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_CONFIRMATION)
        // An explicit orderId wins over the stored one; with neither, the screen event is built
        // without an order context.
        val orderNumber = orderId ?: confirmation?.orderId
        orderNumber?.let { builder.addListener(EventContexts.orderContext(it)) }
        return builder.buildScreen()
    }

    private fun trackOrder(confirmation: CheckoutConfirmation) {
        analyticsHelper.trackScreen(buildConfirmationEvent(confirmation.orderId))
    }

    fun onConfirmationReceived(confirmation: CheckoutConfirmation) {
        trackOrder(confirmation)

        this.confirmation = confirmation

        // A missing user or first name becomes an empty string, so observers always receive a
        // non-null name.
        val firstname = accountControl.userInfo?.firstname.orEmpty()
        deliverySlotState.value = Pair(confirmation.deliverySlot, firstname)

        // End the performance tracking of the direct debit process and of the checkout
        // once the confirmation is shown.
        analyticsHelper.endPerformanceTracking(AnalyticsTracker.TrackedSubject.CHECKOUT_START_DIRECT_DEBIT)
        analyticsHelper.endPerformanceTracking(AnalyticsTracker.TrackedSubject.CHECKOUT_CONFIRMATION)

        loadMessages()
    }

    fun addToCalendar() {
        // Destructures by the component order of CheckoutConfirmation, taking the order id first
        // and the delivery slot second.
        confirmation?.let { (orderId, deliverySlot) ->
            deliverySlotEvent.value = deliverySlot

            val action = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                    .putParam("action", "tap", true)
                    .putParam("target", "add_to_calendar")
                    .addListener(EventContexts.orderContext(orderId))
                    .setScreenDescriptor(AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_CONFIRMATION).buildScreen())
                    .build()

            analyticsHelper.trackAction(action)
        }
    }

    fun archiveMessage() {
        // Returns when no message state has been set yet, that is before loadMessages has run.
        val (status, message) = messageState.value ?: return

        if (status != ResultStatus.SUCCESS || message == null) {
            return
        }

        // Errors are only logged and messageState is not changed afterwards, so the message stays
        // in the success state.
        messageControl.archiveMessage(message.sendCorrelationId, message.expiryTime)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(onError = { e -> Timber.e(e, "Unable to archive message ${message.sendCorrelationId}") })
    }
}
