/*
 * Holds the current message list in a BehaviorSubject and exposes it as a Flowable that keeps only
 * the newest list when the consumer lags. loadMessages fetches messages from the service, stores
 * their expiry dates, sets each message's state from stored entities and publishes the result.
 * Archive, minimize and dismiss calls write to the data source first, then rewrite the held list
 * so subscribers see the change. Until a load has succeeded there is no held list, so these
 * rewrites emit nothing. getOrderConfirmation runs the same merge for one fixed position but never
 * publishes its result.
 */
package account

import api.MessagesApi
import app.exceptions.ExceptionHandler
import app.inject.household.MessageStateMapper
import app.message.MessageState
import com.raltarel.android.model.Message
import com.raltarel.android.model.MessagesWrapper
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import org.joda.time.DateTime
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MessageRepository(
    private val messageDataSource: app.message.MessageRepository,
    private val messageTransformer: MessageStateMapper,
    private val exceptionHandler: ExceptionHandler
) {

    /**
     * Starts with no value and replays the last published list to each new subscriber.
     */
    private val messageBehaviorSubject: BehaviorSubject<List<Message>> = BehaviorSubject.create()

    /**
     * Read from ServiceRegistry on every access rather than stored.
     */
    val api: MessagesApi
        get() = ServiceRegistry.messageService

    // Applies the transformation to the currently held messages and emits the result.
    private fun createActionCompletable(transformation: (Message) -> Message) =
        Completable.fromAction {
            // fromAction defers this until subscription, so behind andThen it runs only after the
            // data-source write completes; if that write fails, the held list is left untouched.
            transformMessages(transformation)
        }

    private fun transformMessages(transformation: (Message) -> Message) {
        // If value yields null, nothing is emitted and subscribers keep their last list.
        messageBehaviorSubject.value?.map { transformation(it) }?.let(messageBehaviorSubject::onNext)
    }

    fun getMessagesFlowable(): Flowable<List<Message>> =
        messageBehaviorSubject.toFlowable(BackpressureStrategy.LATEST)

    fun getOrderConfirmation(): Single<List<Message>> =
        api.getMessages(listOf("ORDER_CONFIRMATION"))
            .flatMap { wrapper ->
                messageDataSource.updateExpiryDates(
                    wrapper.messages.map { it.sendCorrelationId to DateTime(it.expiryTime) }
                ).andThen(Single.just(wrapper))
            }.zipWith(messageDataSource.deleteExpiredAndGetMessages()) { wrapper, messageEntityList ->
                val messages = wrapper.messages
                // Entities are keyed by id and looked up by sendCorrelationId; with duplicate ids
                // the last entity wins.
                val entitiesMap = messageEntityList.associateBy { it.id }
                messages.forEach {
                    // Example: for messages A and B where only A has a stored entity, the mapper
                    // sets A's state and B becomes DISPLAYABLE.
                    entitiesMap[it.sendCorrelationId]
                        ?.run { messageTransformer.mapMessageState(this, it) }
                        ?: run { it.state = Message.State.DISPLAYABLE }
                }
                // Message objects are changed in place and returned without being emitted to the
                // subject.
                messages
            }


    fun loadMessages(displayPositions: List<Message.DisplayPosition>): Single<Long> {
        // UNSUPPORTED positions are dropped before building the request.
        val displayPositionNames = displayPositions.filter {
            it != Message.DisplayPosition.UNSUPPORTED
        }

        // An empty or all-UNSUPPORTED input makes no request and yields 0 without touching the
        // held list.
        return if (displayPositionNames.isEmpty()) {
            Single.just(0L)
        } else {
            api.getMessages(displayPositionNames.map(Message.DisplayPosition::name))
                .flatMap { wrapper ->
                    messageDataSource.updateExpiryDates(
                        wrapper.messages.map { it.sendCorrelationId to DateTime(it.expiryTime) }
                    ).andThen(Single.just(wrapper))
                }.zipWith(messageDataSource.deleteExpiredAndGetMessages()) { wrapper, messageEntityList ->
                    val messages = wrapper.messages
                    val entitiesMap = messageEntityList.associateBy { it.id }
                    messages.forEach {
                        when (val entity = entitiesMap[it.sendCorrelationId]) {
                            null -> it.state = Message.State.DISPLAYABLE
                            else -> messageTransformer.mapMessageState(entity, it)
                        }
                    }
                    // The wrapper keeps queryInterval so the chain can return it, with null mapped
                    // to 0, after the messages are published and errors passed to the handler.
                    MessagesWrapper(messages, wrapper.queryInterval)
                }.doOnSuccess { messageBehaviorSubject.onNext(it.messages) }
                .doOnError(exceptionHandler::handle)
                .map { it.queryInterval ?: 0 }
        }
    }

    fun archiveMessage(
        messageId: String,
        expiryTimestamp: Long
    ): Completable =
        messageDataSource.updateMessageState(messageId, MessageState.ARCHIVED, DateTime(expiryTimestamp))
            .andThen(
                createActionCompletable { message ->
                    if (messageId == message.sendCorrelationId)
                        // Only the matching message is replaced with a copy; all others keep the
                        // same instance.
                        message.copy(state = Message.State.ARCHIVED)
                    else
                        message
                }
            )

    /**
     * Same flow as archiveMessage but stores MINIMIZED; the return type is inferred as
     * Completable.
     */
    fun minimizeMessage(messageId: String, expiryTimestamp: Long) =
        messageDataSource.updateMessageState(messageId, MessageState.MINIMIZED, DateTime(expiryTimestamp))
            .andThen(
                createActionCompletable { message ->
                    if (messageId == message.sendCorrelationId)
                        message.copy(state = Message.State.MINIMIZED)
                    else
                        message
                }
            )

    /**
     * Writes through insertOrUpdateMessage with the current time as the last argument instead of a
     * state change.
     */
    fun dismissMessage(messageId: String, expiryTimestamp: Long) =
        messageDataSource.insertOrUpdateMessage(
            messageId,
            DateTime(expiryTimestamp),
            DateTime.now()
        ).andThen(
            createActionCompletable { message ->
                if (messageId == message.sendCorrelationId)
                    // Dismissal marks the message read and leaves its state as it was.
                    message.copy(isRead = true)
                else
                    message
            }
        )

    fun minimizeMessages(messages: List<Message>): Completable {
        // Ids are collected once; each held message is then checked against this list.
        val messageIds = messages.map(Message::sendCorrelationId)

        // Every given message is stored as MINIMIZED with its own expiry; e.g. passing A and B
        // minimizes both in the held list and leaves the rest as they were.
        return messageDataSource.insertMessages(
            messages.map { it.sendCorrelationId to DateTime(it.expiryTime) },
            MessageState.MINIMIZED
        ).andThen(createActionCompletable { message ->
            if (message.sendCorrelationId in messageIds)
                message.copy(state = Message.State.MINIMIZED)
            else
                message
        })
    }
}
