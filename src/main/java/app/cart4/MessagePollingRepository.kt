/*
 * Wraps a MessageRepository as an AccountGateway: it streams filtered messages, forwards slot and
 * dismiss actions, and polls message counts. Polling uses one shared, replayed observable. Each
 * loaded value is stored and used as the delay in milliseconds before the next reload. The trigger
 * subject forces an immediate reload, and it fires from emitRefresh and on every cart
 * fromScreenObservable emission.
 */
package app.cart4

import account.MessageRepository
import app.cart2.ShoppingCartManager
import com.raltarel.android.model.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import viewmodel.SchedulerProvider
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class MessagePollingRepository(
    private val messageControl: MessageRepository,
    cartControl: ShoppingCartManager,
    schedulerProvider: SchedulerProvider
) : AccountGateway {

    private val subscriptionScheduler = schedulerProvider.computationScheduler
    private val trigger: Subject<Long> = PublishSubject.create()

    private var pollingObservable: Observable<Long>? = null

    /**
     * Errors are swallowed, so an error ends this subscription quietly and refreshes then come
     * only from emitRefresh.
     */
    init {
        cartControl.fromScreenObservable
            .subscribeOn(subscriptionScheduler)
            .subscribeBy(
                onError = { }, onNext = {
                    emitRefresh()
                }
            )
    }

    /**
     * Each list goes through processMessageList first, which may persist minimized prompts, before
     * hidden messages are dropped and repeated equal lists suppressed.
     */
    override fun observeMessages(): Flowable<List<Message>> = messageControl.getMessagesFlowable()
        .flatMap(this::processMessageList)
        .map {
            it.filter(::isVisible)
        }.distinctUntilChanged()

    override fun scheduleSlot(messageId: String, time: Long): Completable =
        messageControl.minimizeMessage(messageId, time)

    override fun cancelSlot(messageId: String, time: Long): Completable =
        messageControl.archiveMessage(messageId, time)

    override fun dismissMessage(message: Message): Completable {
        // Read messages complete at once without calling the repository.
        return if (message.isRead.not()) {
            messageControl.dismissMessage(message.sendCorrelationId, message.expiryTime)
        } else {
            Completable.complete()
        }
    }

    /**
     * If no matching prompt exists, first throws inside map, so the Single fails; only the first
     * emitted list is checked.
     */
    override fun getMessage(promptMessageId: String): Single<Message> = messageControl.getMessagesFlowable()
        .map { messages ->
            messages.first { it.displayPosition == Message.DisplayPosition.PROMPT && it.sendCorrelationId == promptMessageId }
        }.firstOrError()

    /**
     * Once cached, this stream is returned whatever displayPositions is passed, so later callers
     * share the first call's positions.
     */
    override fun countDisplayPositions(displayPositions: List<Message.DisplayPosition>): Observable<Long> {
        pollingObservable?.let {
            return it
        }
        // Holds the last loaded value. Zero means no timer, so only the trigger can start a
        // reload.
        val queryInterval = AtomicLong(0)

        val polling = messageControl.loadMessages(displayPositions)
            .toObservable()
            .subscribeOn(subscriptionScheduler)

        // After each completed load, switchMap waits for a timer tick or trigger before reloading;
        // errors resubscribe the same way. replay(1) with autoConnect starts on first subscription
        // and gives later subscribers the latest count.
        return polling.doOnNext { queryInterval.set(it) }.repeatWhen { handler: Observable<Any> ->
            handler.switchMap { createPollTimer(queryInterval) }
        }.retryWhen { handler: Observable<Throwable> ->
            handler.flatMap { createPollTimer(queryInterval) }
        }.replay(1)
            .autoConnect()
            .also { pollingObservable = it }
    }

    fun emitRefresh() {
        trigger.onNext(0L)
    }

    /**
     * For example, 30000 reloads after 30 seconds, or sooner on a trigger; 0 waits for the trigger
     * alone.
     */
    private fun createPollTimer(al: AtomicLong): Observable<Long> {
        val f = al.get()
        if (f != 0L) {
            return Observable.timer(
                f.toLong(),
                TimeUnit.MILLISECONDS,
                subscriptionScheduler
            ).mergeWith(trigger)
        }
        return trigger
    }

    private fun isVisible(message: Message): Boolean {
        // Archived messages are always hidden; prompts show only when DISPLAYABLE, other positions
        // in any other state.
        return message.state != Message.State.ARCHIVED && (message.displayPosition != Message.DisplayPosition.PROMPT || message.state == Message.State.DISPLAYABLE)
    }

    private fun processMessageList(messages: List<Message>): Flowable<List<Message>> {
        // The first displayable prompt stays; other displayable prompts that also have
        // a message bar entry with the same correlation id get minimized.
        val currentPromptMessage = messages.firstOrNull {
            it.displayPosition == Message.DisplayPosition.PROMPT && it.state == Message.State.DISPLAYABLE
        }
        val itemsToMinimize = mutableListOf<Message>()
        messages.forEach { orderEntry ->
            if (orderEntry != currentPromptMessage && orderEntry.displayPosition == Message.DisplayPosition.PROMPT &&
                orderEntry.state == Message.State.DISPLAYABLE &&
                messages.any { orderEntry.sendCorrelationId == it.sendCorrelationId && it.displayPosition == Message.DisplayPosition.MESSAGE_BAR }
            ) {
                // The entry is changed in place, so the emitted list already hides it even before
                // the repository write finishes.
                orderEntry.state = Message.State.MINIMIZED
                itemsToMinimize.add(orderEntry)
            }
        }
        // The list is emitted only after minimizeMessages completes; its error fails the stream.
        return if (itemsToMinimize.isNotEmpty()) {
            messageControl.minimizeMessages(itemsToMinimize)
                .andThen(Flowable.just(messages))
        } else {
            Flowable.just(messages)
        }
    }
}
