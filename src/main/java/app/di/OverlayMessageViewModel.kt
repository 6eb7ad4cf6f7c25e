/*
 * Holds the overlay's current Message and turns minimize, archive and read actions into
 * AccountGateway calls. archiveMessage and minimizeMessage post the given deep link to
 * messageEvents when their call ends, on success and on error alike, so the fragment closes either
 * way. Each action returns without doing anything while no message is set.
 */
package app.di

import androidx.lifecycle.LiveData
import app.cart4.AccountGateway
import com.raltarel.android.model.Message
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class OverlayMessageViewModel(
    private val messageInteractor: AccountGateway,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {
    private var message: Message? = null
    /**
     * The posted value is the link the fragment should follow, or null to close without following
     * one.
     */
    private val messageEvents = SingleLiveEvent<String?>()

    fun getMessage(): Message? {
        return message
    }

    fun getEventLiveData(): LiveData<String?> {
        return messageEvents
    }

    fun archiveMessage(deepLink: String?) {
        val currentMessage = message ?: return
        // Archiving cancels the slot, keyed by the message's correlation id and expiry time.
        subscribeCompletable(
            messageInteractor.cancelSlot(currentMessage.sendCorrelationId, currentMessage.expiryTime),
            {
                // postValue hands the value over to the main thread, so observers receive it
                // there.
                messageEvents.postValue(deepLink)
            },
            {
                messageEvents.postValue(deepLink)
            }
        )
    }

    fun minimizeMessage(deepLink: String?) {
        val currentMessage = message ?: return
        // Minimizing schedules the slot with the same two values that archiveMessage passes.
        subscribeCompletable(
            messageInteractor.scheduleSlot(currentMessage.sendCorrelationId, currentMessage.expiryTime),
            {
                messageEvents.postValue(deepLink)
            },
            {
                messageEvents.postValue(deepLink)
            }
        )
    }

    fun markAsRead() {
        val currentMessage = message ?: return
        // The empty error handler means a failed dismiss posts nothing, so the overlay is left as
        // it was.
        subscribeCompletable(
            messageInteractor.dismissMessage(currentMessage),
            onError = {}
        )
    }

    /**
     * Passing null clears the message, which makes every later action return early.
     */
    fun setMessage(message: Message?) {
        this.message = message
    }
}
