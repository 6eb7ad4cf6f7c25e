package app.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.cart4.AccountGateway

import com.raltarel.android.model.Message

import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class MessageViewModel(
    private val messageInteractor: AccountGateway,
    schedulerProvider: SchedulerProvider
) : RxViewModel(schedulerProvider) {

    /**
     * Prompt message that was set before a specific prompt message was loaded.
     * It is restored on the next refresh.
     */
    private var pendingMessage: Message? = null
    private val promptMessage = MutableLiveData<Message?>()
    private val messageBarMessage = MutableLiveData<Message?>()
    private val storefrontDialogMessage = MutableLiveData<Message?>()

    fun getStorefrontDialog(): LiveData<Message?> {
        return storefrontDialogMessage
    }

    fun getMessageBar(): LiveData<Message?> {
        return messageBarMessage
    }

    private val sendErrorText: SingleLiveEvent<String?> =
        SingleLiveEvent()

    fun getSendError(): LiveData<String?> {
        return sendErrorText
    }

    fun getPrompt(): LiveData<Message?> {
        return promptMessage
    }

    /**
     * Observes the messages and places the first one with an eligible display position in its visual spot.
     * The other spots are cleared.
     */
    fun updateDisplayedMessages(displayPositions: List<Message.DisplayPosition>) {
        // An empty list returns before subscribing, so every spot keeps whatever it already had.
        if (displayPositions.isEmpty()) return
        val messages = messageInteractor.observeMessages()
        subscribeFlowable(messages, {
            // Only the first message with an eligible display position is shown
            val message = it.firstOrNull { displayPositions.contains(it.displayPosition) }

            // Each spot gets the message only if its display position matches.
            val promptMessage = if (message?.displayPosition == Message.DisplayPosition.PROMPT) message else null
            // Any new emission drops the pending prompt, so a later refresh won't bring back one
            // that predates it.
            pendingMessage = null
            this.promptMessage.postValue(promptMessage)
            val messageBarMessage = if (message?.displayPosition == Message.DisplayPosition.MESSAGE_BAR) message else null
            this.messageBarMessage.postValue(messageBarMessage)
            val storefrontDialogMessage =
                if (message?.displayPosition == Message.DisplayPosition.STOREFRONT_DIALOG) message else null
            this.storefrontDialogMessage.postValue(storefrontDialogMessage)
        }, {})
    }

    /** Loads a specific message by id and places it in the "promptMessage" slot. */
    fun loadPromptMessage(promptMessageId: String) {
        val message = messageInteractor.getMessage(promptMessageId)
        subscribeSingle(message, {
            // Kept so that refreshMessages can put the earlier prompt back in place of this loaded
            // one.
            pendingMessage = promptMessage.value
            promptMessage.setValue(it)
        }, {})
    }

    /**
     * Sends the message using its correlation id and expiry time.
     * The given text is emitted once the call completes or fails.
     */
    fun sendMessage(message: Message, errorText: String?) {
        val slot = messageInteractor.cancelSlot(message.sendCorrelationId, message.expiryTime)
        // The same errorText goes out on success and on error, and a null text is passed through
        // unchanged.
        subscribeCompletable(slot, {
            sendErrorText.postValue(errorText)
        }, {
            sendErrorText.postValue(errorText)
        })
    }

    /** Dismisses the message. */
    fun dismissMessage(message: Message) {
        // The callback is empty, so nothing here reacts to the result.
        subscribeCompletable(messageInteractor.dismissMessage(message)) {}
    }

    /**
     * Refreshes all messages.
     */
    fun refreshMessages() {
        // Set the message types to trigger an update
        var message: Message? = promptMessage.value
        // A pending prompt wins over the current one. It is cleared right after, so it is restored
        // only once.
        promptMessage.setValue((if (pendingMessage != null) pendingMessage else message))
        pendingMessage = null
        message = messageBarMessage.value
        // Each remaining spot gets its own current value back; only the prompt can change during a
        // refresh.
        messageBarMessage.setValue(message)
        message = storefrontDialogMessage.value
        storefrontDialogMessage.setValue(message)
    }
}
